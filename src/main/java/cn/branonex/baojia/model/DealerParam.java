/*
 * Flat String bundle naming one dealer, built from given values or copied out of a DealerDetail.
 */
package cn.branonex.baojia.model;

public class DealerParam {
    public DealerParam(String id, String name, String cityId) {
        delear_id = id;
        delear_name = name;
        delear_city_id = cityId;
    }

    /**
     * With a null dealer every field stays null; otherwise each value is joined with "", so
     * numbers become decimal text and a null name or source becomes "null".
     */
    public DealerParam(DealerDetail dealer) {
        if (dealer != null) {
            delear_id = dealer.getDealerID() + "";
            delear_name = dealer.getDealerName() + "";
            delear_city_id = dealer.getCityID() + "";
            dealer_from = dealer.getDealerfrom() + "";
        }
    }

    public String delear_id;
    public String delear_name;
    public String delear_city_id;
    public String dealer_from;
}
