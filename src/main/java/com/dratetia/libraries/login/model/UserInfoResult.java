package com.dratetia.libraries.login.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/** Answer of user/logininfo: code 1 with the account as the server sends it. */
public class UserInfoResult {

    private int code;
    private String msg;
    @SerializedName("data")
    private JsonObject jsonData;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonObject getJsonData() {
        return jsonData;
    }
}
