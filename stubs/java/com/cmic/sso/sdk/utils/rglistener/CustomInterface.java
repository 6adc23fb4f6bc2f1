package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

/** Stand-in of the operator sign-in SDK: a click handler the app sets on a view of the SDK's pages. */
public interface CustomInterface {
    void onClick(Context context);
}
