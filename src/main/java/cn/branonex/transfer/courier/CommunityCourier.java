/*
 * Builds courier navigation requests that open a single forum thread or a classification list on
 * the community side.
 */
package cn.branonex.transfer.courier;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

/**
 * Both helpers route to the "dratetia:community" target and differ only in the bundle, where "type"
 * selects the page.
 */
public class CommunityCourier {


    /**
     * Thread ids travel as strings under "tid" and "fid"; null values are put into the bundle
     * unchanged.
     */
    public static void openForumThread(Context context, String tid, String fid) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "forum_single");
        bundle.putString("tid", tid);
        bundle.putString("fid", fid);
        CourierManager.getInstance().navigate(context, new CourierRequest.CourierRequestBuilder()
                .target("dratetia:community")
                .extras(bundle)
                .build());
    }

    /**
     * Here the classification is an int under "classify_type", not a string like the thread ids.
     */
    public static void openClassifyList(Context context, int classify) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "classify");
        bundle.putInt("classify_type", classify);
        CourierManager.getInstance().navigate(context, new CourierRequest.CourierRequestBuilder()
                .target("dratetia:community")
                .extras(bundle)
                .build());
    }

}
