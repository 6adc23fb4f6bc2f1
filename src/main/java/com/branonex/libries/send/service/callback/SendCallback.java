package com.branonex.libries.send.service.callback;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;

/** Steps of one send: started, then success or failure, then complete. */
public interface SendCallback<T> {

    void onStart(ForumDraftModel model);

    void onFailure(FailModel model);

    void onSuccess(T model);

    void onComplete();
}
