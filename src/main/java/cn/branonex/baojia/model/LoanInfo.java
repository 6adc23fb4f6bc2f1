package cn.branonex.baojia.model;

import java.util.List;

/**
 * The loan platforms offered after an enquiry; while isFold only the first two are listed.
 */
public class LoanInfo {
    public String title;
    public String desc;
    public boolean isFold;
    public List<LoanItem> platforms;

    public static class LoanItem {
        public String name;
        public String logo;
        public String loanamount;
        public String loanrate;
        public String mark;
        public String[] tags;
        public String tip;
        public String link;
        public List<FooterAppItem> footer_app;
    }

    public static class FooterAppItem {
        public String title;
        public String content;
        public String title_color;
        public String content_color;
    }
}
