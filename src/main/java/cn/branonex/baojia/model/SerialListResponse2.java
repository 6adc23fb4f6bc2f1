/*
 * Models a series list reply as an API result whose private data, version and timestamp are
 * reached through getters and setters. The data object carries series and car counts and a deploy
 * value, all strings, plus a list of series briefs. Each brief holds an id, a name, a picture and
 * a dealer price, also as strings. No method converts or checks anything, so parsing counts or
 * prices is left to callers.
 */
package cn.branonex.baojia.model;

import java.util.List;

/**
 * Data model for serial list response.
 */
public class SerialListResponse2 extends ApiResult {

    private SerialListData data;

    private int version;//数据版本
    private int timestamp;//时间戳

    public SerialListData getData() {
        return data;
    }

    public void setData(SerialListData data) {
        this.data = data;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Inner class for holding data of serial list response.
     */
    public static class SerialListData {

        /**
         * Counts are strings here, so a caller that needs a number must parse them and handle null
         * or non-numeric text.
         */
        private String SerialCount;
        private String CarCount;
        private String Deploy;
        /**
         * Null until setList is called or the field is filled, since there is no empty default as
         * in PagedResult.
         */
        private List<SerialBrief> List;

        public String getSerialCount() {
            return SerialCount;
        }

        public void setSerialCount(String serialCount) {
            SerialCount = serialCount;
        }

        public String getCarCount() {
            return CarCount;
        }

        public void setCarCount(String carCount) {
            CarCount = carCount;
        }

        public String getDeploy() {
            return Deploy;
        }

        public void setDeploy(String deploy) {
            Deploy = deploy;
        }

        public List<SerialBrief> getList() {
            return List;
        }

        public void setList(List<SerialBrief> list) {
            List = list;
        }
    }

    /**
     * 车系概要信息
     */
    public static class SerialBrief {

        private String SerialID;
        private String Name;
        private String Picture;
        private String DealerPrice;

        public String getSerialID() {
            return SerialID;
        }

        public void setSerialID(String serialID) {
            SerialID = serialID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getDealerPrice() {
            return DealerPrice;
        }

        public void setDealerPrice(String reducePrice) {
            DealerPrice = reducePrice;
        }
    }
}
