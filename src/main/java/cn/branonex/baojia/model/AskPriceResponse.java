/*
 * Holds a deserialized enquiry list: the envelope fields come from ApiResult, data carries a total
 * and the records. Every field is read-only, with getters and no setters.
 */
package cn.branonex.baojia.model;

import java.util.List;

/**
 * The latest floor-price enquiries: who asked and when.
 */
public class AskPriceResponse extends ApiResult {
    private SeriesData data;

    public SeriesData getData() {
        return data;
    }

    public static class SeriesData {
        /**
         * Kept as text exactly as received; nothing here parses it into a number.
         */
        private String total_num;
        private List<AskPriceRecord> list;

        public String getTotal_num() {
            return total_num;
        }

        public List<AskPriceRecord> getList() {
            return list;
        }
    }

    /**
     * Each getter returns its raw field, so any field absent from the answer comes back null.
     */
    public static class AskPriceRecord {
        private String ask_time;
        private String uname;
        private String phone;

        public String getAsk_time() {
            return ask_time;
        }

        public String getUname() {
            return uname;
        }

        public String getPhone() {
            return phone;
        }
    }
}
