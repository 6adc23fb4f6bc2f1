/*
 * A binder handed to bound clients so they can call the owning MatchCollectionService directly.
 */
package cn.branonex.baojia.service;

import android.os.Binder;

public class MyBinder extends Binder {

    private MatchCollectionService service;

    MyBinder(MatchCollectionService service) {
        this.service = service;
    }

    public MatchCollectionService getService() {
        return service;
    }

}
