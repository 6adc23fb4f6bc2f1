package com.dratetia.libraries.clcommunity.model.base;

/**
 * The envelope of every community answer: code 1 means success, any other code comes with the
 * server's message in msg.
 */
public class ApiResponse {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
