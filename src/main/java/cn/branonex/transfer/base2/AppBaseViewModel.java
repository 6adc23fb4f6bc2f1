/*
 * Abstract BaseRepository subclass whose constructor keeps the given Application in a private
 * final field.
 */
package cn.branonex.transfer.base2;

import android.app.Application;

public abstract class AppBaseViewModel extends BaseRepository {

    private final Application application;

    public AppBaseViewModel(Application app) {
        application = app;
    }

}
