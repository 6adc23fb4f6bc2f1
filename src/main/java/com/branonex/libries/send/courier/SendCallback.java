/*
 * Result callback with two outcomes: onSuccess with a SuccessModel, onFailure with a FailModel.
 */
package com.branonex.libries.send.courier;

import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.model.callback.SuccessModel;

public interface SendCallback {

    void onSuccess(SuccessModel success);

    void onFailure(FailModel fail);

}
