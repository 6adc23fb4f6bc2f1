/*
 * A single review with author, car and purchase facts, pros and cons and an overall score, all
 * held as strings, plus per-item scores.
 */
package cn.branonex.baojia.model.praise;

import java.util.List;

public class ReviewDetail {
    public String item_id;
    public String create_time;//创建时间
    public String nick_name;
    public String avatar;
    public String car_full_name;
    public String car_id;
    public String car_drive_distance;
    public String advantage;
    public String disadvantage;
    public String car_oil_consume;
    public String car_purchase_date;
    public String car_purchase_city;
    public String car_purchase_price;
    public String score;
    public List<ScoreDetail> score_detail;//各项评分

}
