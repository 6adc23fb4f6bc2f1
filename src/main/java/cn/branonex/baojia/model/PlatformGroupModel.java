/*
 * Holds a titled group of platform entries, each with amounts, rates, links, tags and footer data,
 * all as public fields. The group starts folded, since isFold defaults to true.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class PlatformGroupModel {
  public String seq;
  public String title;
  public String desc;
  public boolean isFold = true;
  public List<PlatformItem> platforms;

  public static class PlatformItem {
    public String id;
    public String loanamount;
    public String name;
    public String loanrate;
    public String logo;
    /**
     * Flags such as islogin, is_api, isoffline, ishot and isrecommend are strings, not booleans,
     * so callers must compare the text.
     */
    public String islogin;
    public String is_api;
    public String link;
    /**
     * May be null, since no default array is created.
     */
    public String[] tags;
    public String isoffline;
    public String app;
    public String deny;
    public String ishot;
    public String tip; //提示
    public String mark;

    public String isrecommend;
    public String residue_amount; // 可借额度
    public String credit_amount; // 授信额度
    public String status; // 借款状态
    public String refund_url; // 还款链接

    public List<PlatformFooterApp> footer_app;
    public PlatformFooter footer;
    public String style;
    public String type;
  }

  public static class PlatformFooter {
    public String title;
    public String content;
    public String color;
  }

  public static class PlatformFooterApp {
    public String title;
    public String title_color;
    public String content;
    public String content_color;
  }
}
