/*
 * A reviewer entry with car details and per-item ratings, whose creation time is stored as a
 * string but read back as a number.
 */
package cn.branonex.baojia.model.praise;

import java.util.List;

public class ReviewUser {
    public String uid;
    public String nick;
    public String avatar;
    public String car_full_name;
    public String car_brand_logo;
    private String create_time;//创建时间
    public String rate_comment;//综合评分文字

    public List<RateItem> rate_list;//各项评分

    /**
     * Any parse failure, including null or non-numeric text, gives 0.
     */
    public long getCreate_time() {
        try {
            return Long.parseLong(create_time);
        } catch (Exception e) {
            return 0;
        }

    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
