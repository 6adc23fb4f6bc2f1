package com.dratetia.libraries.login.model;

/**
 * Answer of a password login or a password reset: code 1 with the session tokens; code 15001 with
 * the picture captcha to answer (captcha_url, api_ticket).
 */
public class LoginResponse {

    private int code;
    private String msg;
    public Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String ac_token;
        private String rf_token;
        private long expire;
        private String captcha_url;
        private String api_ticket;

        public String getAc_token() {
            return ac_token;
        }

        public String getRf_token() {
            return rf_token;
        }

        public long getExpire() {
            return expire;
        }

        public String getCaptcha_url() {
            return captcha_url;
        }

        public String getApi_ticket() {
            return api_ticket;
        }
    }
}
