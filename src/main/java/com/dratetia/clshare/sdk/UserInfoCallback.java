/*
 * Last step of the login flow: merges the profile answer into savedBundle and reports the whole
 * bundle as the result.
 */
package com.dratetia.clshare.sdk;

class UserInfoCallback extends WeiboShareSdk.QqUiListener {
    final WeiboShareSdk sdk;

    UserInfoCallback(WeiboShareSdk sdk) {
        sdk.super();
        this.sdk = sdk;
    }

    @Override
    public void onComplete(Object response) {
        sdk.savedBundle = sdk.parseResponse(response, sdk.savedBundle);
        sdk.notifySuccess(sdk.savedBundle);
    }
}
