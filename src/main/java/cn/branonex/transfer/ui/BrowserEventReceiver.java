/*
 * Forwards EventBus refresh events to a browser fragment: register stores the fragment and
 * subscribes, each posted BrowserRefreshEvent goes to the fragment, and unregister unsubscribes.
 */
package cn.branonex.transfer.ui;

import cn.branonex.transfer.data.BrowserRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

class BrowserEventReceiver {
    private CommonBrowserFragment fragment;

    public void register(CommonBrowserFragment fragment) {
        this.fragment = fragment;
        EventBus.getDefault().register(this);
    }

    /**
     * The isRegistered check makes calling this twice, or before register, do nothing.
     */
    void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onBrowserEvent(BrowserRefreshEvent event) {
        fragment.onMessageEvent(event);
    }
}
