/*
 * Holds the brand, series and car fields of one car. It builds a display label from three of them
 * and copies every field except rank into a CourierResult keyed by field name.
 */
package cn.branonex.baojia.event;

import com.dratetia.support.courier.CourierResult;

public class CarSummary {
    public String brandId;
    public String brandName;
    public String brandLogo;
    public String seriesId;
    public String seriesName;
    public String carId;
    public String carName;
    public String logo;
    public String year;
    public String referPrice;

    //国家
    public String country;
    public String carLevelName;
    public int rank;

    /**
     * Joins series name, year with the 款 suffix, and car name; for example, X, 18 and Y give "X
     * 18款 Y". A null field prints as "null".
     */
    public String describe() {
        return seriesName + " " + year + "款 " + carName;
    }

    /**
     * The keys repeat the field names, so a receiver reads them back under the same names. rank is
     * left out.
     */
    public CourierResult toCourierData() {
        return new CourierResult.Builder()
                .put("brandId", brandId)
                .put("brandName", brandName)
                .put("brandLogo", brandLogo)
                .put("seriesId", seriesId)
                .put("seriesName", seriesName)
                .put("carId", carId)
                .put("carName", carName)
                .put("logo", logo)
                .put("year", year)
                .put("referPrice", referPrice)
                .put("country", country)
                .put("carLevelName", carLevelName)
                .build();
    }
}
