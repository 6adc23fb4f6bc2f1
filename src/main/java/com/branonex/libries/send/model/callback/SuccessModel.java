package com.branonex.libries.send.model.callback;

import com.google.gson.JsonObject;

/** The data of a successful send as the server answered it. */
public class SuccessModel {
    private final JsonObject object;

    public SuccessModel(JsonObject object) {
        this.object = object;
    }

    public JsonObject getObject() {
        return object;
    }
}
