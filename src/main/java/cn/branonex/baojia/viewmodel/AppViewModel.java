/*
 * Abstract view model base that stores the Application passed to its constructor in a private
 * field.
 */
package cn.branonex.baojia.viewmodel;

import android.app.Application;

public abstract class AppViewModel extends BaseViewModel {

    private final Application application;

    public AppViewModel(Application app) {
        super();
        this.application = app;
    }

}
