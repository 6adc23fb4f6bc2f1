/*
 * Holds the bundled table's entries in its single data list, which getData hands out as is.
 */
package cn.branonex.transfer.model.carservice;

import java.util.List;

/**
 * The bundled city table (assets/WeatherCityData.json).
 */
public class WeatherCityResponse {

    private List<WeatherCity> data;

    public List<WeatherCity> getData() {
        return data;
    }
}
