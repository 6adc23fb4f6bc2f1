package com.dratetia.libraries.clwelfare.data;

/**
 * One welfare goods item: name, title, prices (current and original, shown as sent), free
 * shipping (ispost 1), coupon, picture, the count sold, a corner tag and the link it opens.
 */
public class GoodsItem {
    private String id;
    private String name;
    private String title;
    private String cprice;
    private String oprice;
    private int ispost;
    /** 1 while the goods can still be bought. */
    private int can_buy;
    public String coupon_price;
    private String picture;
    private int count;
    private GoodsTag tag;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCprice() {
        return cprice;
    }

    public String getOprice() {
        return oprice;
    }

    public int getIspost() {
        return ispost;
    }

    public boolean canBuy() {
        return can_buy == 1;
    }

    public String getPicture() {
        return picture;
    }

    public int getCount() {
        return count;
    }

    public GoodsTag getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /** A corner mark of the goods picture: its text, text colour and background colour. */
    public static class GoodsTag {
        private String title;
        private String fcolor;
        private String bcolor;

        public String getTitle() {
            return title;
        }

        public String getFcolor() {
            return fcolor;
        }

        public String getBcolor() {
            return bcolor;
        }
    }
}
