/*
 * Contract by which a child fragment tells its host that its view finished loading.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui;

public interface ViewLoadHost {
    public interface ViewLoadListener {
        public abstract void loadViewFinished();
    }

    public abstract void setViewLoadListener(ViewLoadListener viewLoadListener);
}
