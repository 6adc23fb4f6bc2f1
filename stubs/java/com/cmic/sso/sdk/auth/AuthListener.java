package com.cmic.sso.sdk.auth;

import android.os.Bundle;

import org.json.JSONObject;

/** Stand-in of the operator sign-in SDK: the result of one sign-in step. */
public interface AuthListener {
    void onResult(String resultCode, String resultDesc, Bundle params, JSONObject resultJson);
}
