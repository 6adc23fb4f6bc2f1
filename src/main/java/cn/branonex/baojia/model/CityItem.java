/*
 * Bean for one city: an id, a display name and an English name, all strings, passed unchanged
 * through plain getters and setters.
 */
package cn.branonex.baojia.model;

public class CityItem {
    private String CityID;
    private String CityName;
    private String EngName;

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getEngName() {
        return EngName;
    }

    public void setEngName(String engName) {
        EngName = engName;
    }
}
