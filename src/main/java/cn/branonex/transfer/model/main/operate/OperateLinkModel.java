/*
 * Link entry with text, text colour and icon, where getLink strips a leading url: prefix; for
 * example url:abc returns abc, while a bare url: is returned unchanged because its length is not
 * above four.
 */
package cn.branonex.transfer.model.main.operate;

import android.text.TextUtils;

/**
 * 运营配置链接基本模型
 */
public class OperateLinkModel {
    private String link;
    public String text;//文案
    public String text_color;//文案的颜色
    public String pic;  //点位入口图标

    /**
     * 链接地址.
     * 以“url:”开头时返回去掉该前缀后的地址
     */
    public String getLink() {
        if (!TextUtils.isEmpty(link) && link.length() > 4) {
            String t = link.substring(0, 4);
            if (TextUtils.equals(t, "url:")) {
                return link.substring(4,link.length());
            }
        }
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
