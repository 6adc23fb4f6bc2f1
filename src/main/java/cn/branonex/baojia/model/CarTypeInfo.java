package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * One car type (a model of a series): its id and name, and the series it belongs to, as the
 * compare list stores it.
 */
public class CarTypeInfo implements Serializable {

    private String car_id;

    private String car_name;

    private String seriesName;

    private String seriesLogo;

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesLogo() {
        return seriesLogo;
    }

    public void setSeriesLogo(String seriesLogo) {
        this.seriesLogo = seriesLogo;
    }
}
