package com.cmic.sso.sdk;

/** Stand-in of the operator sign-in SDK: the trace id of the last attempt that timed out. */
public final class SdkState {

    public static volatile String timeoutTraceId;

    private SdkState() {
    }
}
