package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.base.CourierClient;

import java.util.HashMap;

/**
 * What the feedback module offers: its feedback form.
 */
@CourierInject("clfeedback")
public interface ClfeedbackCourierClient extends CourierClient {

    /** Opens the form, optionally with a category id, a sub-category id and extra parameters. */
    void enterFillFeedbackActivity(Context context, String categoryId, String subCategoryId, HashMap<String, String> extraParams);
}
