package com.cmic.sso.sdk;

/**
 * Stand-in of the operator sign-in SDK (not part of this build): the sign-in ways the app allows,
 * as a string of digits ("2" = SMS code). Set by the app; SMS code login by default.
 */
public final class AuthTypeConfig {

    private static volatile String authTypes = "2";

    private AuthTypeConfig() {
    }

    public static void setAuthTypes(String types) {
        authTypes = types == null ? "" : types;
    }

    public static String getAuthTypes() {
        return authTypes;
    }

    public static String getAuthType() {
        return authTypes;
    }
}
