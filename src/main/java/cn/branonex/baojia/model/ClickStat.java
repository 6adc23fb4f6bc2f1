/*
 * Records one click event: the submitted value, the referring page and position, brand info for
 * the referrer, the series and car ids, and a timestamp. Every setter stores its argument
 * unchanged except the timestamp setter, which converts its input.
 */
package cn.branonex.baojia.model;

public class ClickStat {

    private String submit;
    private String refer;
    private String pos;
    private CarBrandInfo referInfo;
    private String serialId;
    private String carId;
    private long timestamp;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public CarBrandInfo getReferInfo() {
        return referInfo;
    }

    public void setReferInfo(CarBrandInfo referInfo) {
        this.referInfo = referInfo;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The argument is treated as milliseconds and stored as whole seconds, with the remainder
     * dropped: 1234567 becomes 1234. Passing a value already in seconds would divide it again.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp / 1000;
    }

    public String getSubmit() {
        return submit;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }
}
