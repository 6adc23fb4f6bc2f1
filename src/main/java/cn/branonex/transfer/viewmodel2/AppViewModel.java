/*
 * Base for view models that need the Application; the constructor rejects a null app and keeps it
 * in a private field.
 */
package cn.branonex.transfer.viewmodel2;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;

public abstract class AppViewModel extends BaseViewModel {

    private final Application application;

    public AppViewModel(Application app) {
        super();
        Intrinsics.checkParameterIsNotNull(app, "app");
        this.application = app;
    }

}
