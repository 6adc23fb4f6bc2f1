package com.dratetia.module.usedcartrader.model;

/**
 * The bare answer of the trade server's write calls (collect, subscribe, appointment): a code,
 * where 0 means success, and a message to show otherwise.
 */
public class AppointmentModel {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
