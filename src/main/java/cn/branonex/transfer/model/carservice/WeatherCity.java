package cn.branonex.transfer.model.carservice;

/**
 * An entry of the bundled city table: city id (i) and its province id (p).
 */
public class WeatherCity {

    private int i;
    private int p;

    public int getI() {
        return i;
    }

    public int getP() {
        return p;
    }
}
