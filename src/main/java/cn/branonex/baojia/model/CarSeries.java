package cn.branonex.baojia.model;

/**
 * One series as v2-car-getInfoAndListById and v2-car-gussLoveCar answer it: the same series detail
 * as SerialInfo (its car types in list, each with its market attribute), under the name the series
 * overview and the compare rows use.
 */
public class CarSeries extends SerialInfo {
    /** The page a compare row opens. */
    public String jump_url;
}
