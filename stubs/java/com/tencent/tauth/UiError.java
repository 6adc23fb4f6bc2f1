// Stand-in of the outside SDK "QQ connect" (com.tencent.tauth) for this build: the error a QQ
// call reports to its listener.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError[" + errorCode + ", " + errorMessage + ", " + errorDetail + "]";
    }
}
