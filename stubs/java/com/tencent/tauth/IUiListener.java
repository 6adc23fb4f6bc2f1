// Stand-in of the outside SDK "QQ connect" (com.tencent.tauth) for this build: the listener of a
// QQ sign-in, share or user-info call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
