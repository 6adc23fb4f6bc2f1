/*
 * A plain bean for one collected car type in one city. It holds only fields with matching getters
 * and setters and no logic, so values are stored exactly as set, including null strings. The two
 * match fields are primitives, so a new item reads 0 for both until they are set.
 */
package cn.branonex.baojia.model;

/**
 * One collected (watched) car type in one city, as stored in the collection table; matchStatus
 * and matchTime tell whether and when its dealer prices were last matched.
 */
public class CarCollectionItem {

    /**
     * The series, car and city ids are strings, so they are compared and stored as text, never as
     * numbers.
     */
    private String serialID;
    private String serialName;
    private String carID;
    private String carName;
    private String carImage;
    private String cityID;
    private String cityName;
    /**
     * Stored as whatever text the caller supplies; no format is checked.
     */
    private String carYearType;
    /**
     * An int with no defined constants here; 0 is both the default of a new item and any explicit
     * value of 0.
     */
    private int matchStatus;
    /**
     * A long that reads 0 until set; nothing here checks or converts its units.
     */
    private long matchTime;

    public String getSerialID() {
        return serialID;
    }

    public void setSerialID(String serialID) {
        this.serialID = serialID;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCarYearType() {
        return carYearType;
    }

    public void setCarYearType(String carYearType) {
        this.carYearType = carYearType;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public long getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(long matchTime) {
        this.matchTime = matchTime;
    }
}
