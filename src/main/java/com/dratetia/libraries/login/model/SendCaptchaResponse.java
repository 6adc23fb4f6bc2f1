package com.dratetia.libraries.login.model;

/**
 * Answer of a request for an SMS code: code 1 sent (with the seconds to wait before the next one);
 * code 15001 with the picture captcha to answer first.
 */
public class SendCaptchaResponse {

    private int code;
    private String msg;
    private Data data;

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
        private int get_captcha_interval;
        private String captcha_url;
        private String api_ticket;

        public int getGet_captcha_interval() {
            return get_captcha_interval;
        }

        public String getCaptcha_url() {
            return captcha_url;
        }

        public String getApi_ticket() {
            return api_ticket;
        }
    }
}
