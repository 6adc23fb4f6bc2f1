package com.dratetia.clpay.listener;

import android.view.View;

/**
 * What the verification code dialog reports to its owner.
 */
public interface VerificationListener {

    void onVoiceCaptchaClick();

    void onCancel();

    void onRefreshClick(View view);

    void onCodeComplete(String code);
}
