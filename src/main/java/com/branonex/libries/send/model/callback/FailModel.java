package com.branonex.libries.send.model.callback;

/** Why a send failed: the server's code and message (code -1 when the server was not reached). */
public class FailModel {
    private final int code;
    private final String msg;

    public FailModel(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
