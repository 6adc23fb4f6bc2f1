/*
 * Forwards each PageIndex posted on the default EventBus to the bound fragment; bind stores the
 * fragment and subscribes, so it must run before events are posted.
 */
package cn.branonex.transfer.ui;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.branonex.transfer.data.PageIndex;

class BrowserEventBridge {
    private CommonBrowserFragment fragment;

    public void bind(CommonBrowserFragment browserFragment) {
        fragment = browserFragment;
        EventBus.getDefault().register(this);
    }

    /**
     * Checks registration first, so calling this without bind, or twice, does nothing.
     */
    void unbind() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onBrowserEvent(PageIndex pageIndex) {
        fragment.onBrowserEvent(pageIndex);
    }

}
