/*
 * Holds a response code, a message and a nested TicketData. The ticket data carries an API ticket,
 * a captcha URL, a captcha interval and a show_license string. Values are stored as given, with no
 * checks, and msg has a getter but no setter.
 */
package cn.branonex.transfer.model;

public class SendCodeResponse {
    private int code;
    private TicketData data;
    private String msg;

    public static class TicketData {
        private String api_ticket;
        private String captcha_url;
        private int get_captcha_interval;
        /**
         * Unlike its sibling fields, this one is public and has no accessors.
         */
        public String show_license;

        public int getGet_captcha_interval() {
            return this.get_captcha_interval;
        }

        public void setGet_captcha_interval(int get_captcha_interval) {
            this.get_captcha_interval = get_captcha_interval;
        }

        public String getApi_ticket() {
            return this.api_ticket;
        }

        public void setApi_ticket(String api_ticket) {
            this.api_ticket = api_ticket;
        }

        public String getCaptcha_url() {
            return this.captcha_url;
        }

        public void setCaptcha_url(String captcha_url) {
            this.captcha_url = captcha_url;
        }
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return this.msg;
    }

    public TicketData getData() {
        return this.data;
    }

    public void setData(TicketData data) {
        this.data = data;
    }
}
