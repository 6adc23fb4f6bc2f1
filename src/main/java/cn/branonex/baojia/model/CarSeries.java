package cn.branonex.baojia.model;

/**
 * One series as v2-car-getInfoAndListById and v2-car-gussLoveCar answer it: the same series detail
 * as SerialInfo (its car types in list, each with its market attribute), under the name the series
 * overview and the compare rows use.
 */
public class CarSeries extends SerialInfo {
    /** The page a compare row opens. */
    public String jump_url;
    /** The VR view of the series and the tracking text sent with opening it. */
    public String vrurl;
    public String jvrtexts;
    public Multimedia multimedia;
    /** The ask-for-lowest-price button of the series page. */
    public EntranceItem topPriceButton;
    /** The series' tags (competitor lists only). */
    public java.util.List<CarModel.CarTag> tags;

    /** The series' video and picture pages: inner_url opens inside the app, outer_url outside. */
    public static class Multimedia implements java.io.Serializable {
        public String video_url;
        public String inner_url;
        public String outer_url;
    }
}
