/*
 * Response holding a list of DealerSerialItem rows, each a group of Strings for a name, picture,
 * serial and master ids and a dealer price, reached only through getters and setters.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class DealerSerialResponse extends ApiResult {
    private List<DealerSerialItem> data;

    public List<DealerSerialItem> getData() {
        return data;
    }

    public void setData(List<DealerSerialItem> data) {
        this.data = data;
    }

    /**
     * Fields are package-private with mixed casing, name lowercase and the rest capitalized, while
     * the accessors all use the usual getX and setX names.
     */
    public static class DealerSerialItem {
        String name;
        String Picture;
        String SerialID;
        String MasterID;
        /**
         * Dealer price is kept as text; nothing here parses it or checks that it is numeric.
         */
        String DealerPrice;

        public String getDealerPrice() {
            return DealerPrice;
        }

        public void setDealerPrice(String dealerPrice) {
            DealerPrice = dealerPrice;
        }

        public String getMasterID() {
            return MasterID;
        }

        public void setMasterID(String masterID) {
            MasterID = masterID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getSerialID() {
            return SerialID;
        }

        public void setSerialID(String serialID) {
            SerialID = serialID;
        }

    }

}
