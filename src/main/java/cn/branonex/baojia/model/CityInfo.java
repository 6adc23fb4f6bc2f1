package cn.branonex.baojia.model;

/**
 * A city of the price service: its id (city code) and name, as looked up from the city's name.
 */
public class CityInfo {

    public String cityId;

    public String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
