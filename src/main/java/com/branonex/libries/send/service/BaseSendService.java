package com.branonex.libries.send.service;

import android.content.Context;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.service.callback.SendCallback;

/** Sends one draft to the server and reports the steps to the callback on the calling thread. */
public abstract class BaseSendService<T> {

    protected final Context context;

    protected BaseSendService(Context context) {
        this.context = context.getApplicationContext();
    }

    public abstract void sendTopic(ForumDraftModel draft, SendCallback<T> callback);
}
