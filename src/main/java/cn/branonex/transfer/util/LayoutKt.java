/*
 * Small shortcuts for inflating item layouts, creating API services and reading a view holder's
 * context.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.transfer.api.TradeInApi;

import com.dratetia.support.hosts.ApiManager;

public final class LayoutKt {
    public static final View inflate(ViewGroup parent, int layoutIdRes, boolean attachToRoot) {
        // Passing the parent lets the inflated root take its layout params from it, even when it
        // is not attached.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(layoutIdRes, parent, attachToRoot);
        return inflate;
    }

    // Default-argument form: bit 2 of the mask means attachToRoot was left out and defaults to false
    public static View inflateWithDefaults(ViewGroup parent, int layoutIdRes, boolean attachToRoot, int mask, Object marker) {
        // Example: mask 2 with attachToRoot true still inflates without attaching; mask 0 keeps
        // the value passed in.
        if ((mask & 2) != 0) {
            attachToRoot = false;
        }
        return inflate(parent, layoutIdRes, attachToRoot);
    }

    public static final <T> T getService(Class<T> cls) {
        return ApiManager.create(cls);
    }

    public static final TradeInApi getApi() {
        // Delegates to getService with the TradeInApi interface, so callers need not pass the
        // class.
        return getService(TradeInApi.class);
    }

    public static final Context getContext(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        Context context = view.getContext();
        return context;
    }
}
