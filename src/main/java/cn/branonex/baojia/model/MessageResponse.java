/*
 * API result whose data holds a list of loan plans and a config, with timestamp and version kept
 * as strings.
 */
package cn.branonex.baojia.model;

import java.util.List;

/**
 * Data model for message list response.
 */
public class MessageResponse extends ApiResult {

    public MessageData data;

    public static class MessageData {
        public List<LoanPlan> list;
        public MessageConfig config;
    }

    public static class MessageConfig {
        public String messageValid;
    }

    public String timestamp;
    public String version;
}
