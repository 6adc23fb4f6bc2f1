/*
 * Describes one car style along with its brand and series. It can render a display title or copy
 * its string fields into a CourierRequest.
 */
package cn.branonex.baojia.bean;

import com.dratetia.support.courier.CourierRequest;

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

    public String country;

    public String carLevelName;

    public int order;

    public String getDisplayTitle() {
        // With seriesName "S", year "Y" and carName "C", the title is "S Y款 C"; a null field
        // appears as the text null.
        return seriesName + " " + year + "款 " + carName;
    }

    public CourierRequest toCourierRequest() {
        // Each of the twelve string fields is added under a key equal to its field name; the int
        // order is not included.
        return new CourierRequest.Builder()
                .add("brandId", brandId)
                .add("brandName", brandName)
                .add("brandLogo", brandLogo)
                .add("seriesId", seriesId)
                .add("seriesName", seriesName)
                .add("carId", carId)
                .add("carName", carName)
                .add("logo", logo)
                .add("year", year)
                .add("referPrice", referPrice)
                .add("country", country)
                .add("carLevelName", carLevelName)
                .build();
    }
}
