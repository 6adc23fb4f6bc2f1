/*
 * Checks a phone string against one precompiled pattern, through a shared instance.
 */
package com.dratetia.libraries.login.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** A mainland mobile number: 11 digits starting with 1. */
public final class PhoneNumberValidator {

    public static final PhoneNumberValidator INSTANCE = new PhoneNumberValidator();

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private PhoneNumberValidator() {
    }

    public final boolean isValid(String phone) {
        // matches() needs the whole string to fit, so "+8613800000000" fails. isEmpty turns a null
        // or empty value away before the matcher runs.
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
