package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.base.CourierClient;

/**
 * What the feedback module offers: its feedback form.
 */
@CourierInject("clfeedback")
public interface ClfeedbackCourierClient extends CourierClient {

    /** Opens the form, optionally with a category id, a preset text and a related id. */
    void enterFillFeedbackActivity(Context context, String categoryId, String content, String extra);
}
