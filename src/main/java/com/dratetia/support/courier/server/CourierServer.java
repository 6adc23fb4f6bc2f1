package com.dratetia.support.courier.server;

import android.content.Context;
import android.net.Uri;

import com.dratetia.support.courier.CourierManager;

/**
 * A module's side of the courier: the host tells it when the application and the app start, and
 * hands it the scheme addresses it may open. The module names itself with
 * {@link com.dratetia.support.courier.annotation.CourierExported}.
 */
public interface CourierServer extends CourierManager.SchemeHandler {

    /** The app's first screen has started. */
    void onAppStart();

    /** The application is created; version is the app's version name. */
    void onApplication(String version);

    /** Opens uri if it is one of the module's addresses; false when the module doesn't handle it. */
    boolean handleScheme(Context context, Uri uri);
}
