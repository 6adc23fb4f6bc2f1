/*
 * Groups forum navigation entry points on one static Navigator, Companion, created once in the
 * static block. Most methods put their arguments into a Bundle under fixed keys and send a
 * CourierRequest, named by an address and sometimes a module, through the CourierManager
 * singleton. openSendTopic uses SendActivity.O000000o instead, and openForumDetail hands off to
 * ForumDetailAction.
 */
package com.dratetia.libraries.clcommunity.router;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dratetia.libraries.clcommunity.utils.CourierUtils;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.fragment.NormalFragment;

public final class ForumRouter {
    public static final Navigator Companion;

    public static final class Navigator {
        /**
         * The marker argument is ignored; this only forwards to the private constructor so the
         * static block can build the single instance.
         */
        public Navigator(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * No Bundle is built here: both arguments and the shared ForumDetailAction go to
         * CourierUtils.withBothNonNull.
         */
        public final void openForumDetail(Context context, String str) {
            CourierUtils.withBothNonNull(context, str, ForumDetailAction.INSTANCE);
        }

        /**
         * A null activity or fid makes checkParameterIsNotNull throw before anything is sent; ht
         * is passed through while the request type is always 1.
         */
        public final void openForumRequest(FragmentActivity activity, String fid, int ht) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(fid, "fid");
            Bundle bundle = new Bundle();
            bundle.putString("tag_fid", fid);
            bundle.putInt("tag_handle_type", ht);
            bundle.putInt("tag_req_type", 1);
            CourierRequest.CourierRequestBuilder build = new CourierRequest.CourierRequestBuilder().address("ForumReqBZ").module("main").bundle(bundle);
            CourierManager.getInstance().navigate(activity, build.build());
        }

        /**
         * str is checked under the name fid; z is stored under add_bar_already and the join type
         * is fixed at 1.
         */
        public final void openJiayouCharts(Context context, String str, boolean z) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(str, "fid");
            Bundle bundle = new Bundle();
            bundle.putString("extra_forum_id", str);
            bundle.putBoolean("add_bar_already", z);
            bundle.putInt("join_type", 1);
            CourierManager.getInstance().navigate(context, new CourierRequest.CourierRequestBuilder().address("jiayoucharts").module("main").bundle(bundle).build());
        }

        /**
         * This method has no null checks and skips CourierManager: the forum id and topic name go
         * to SendActivity.O000000o together with NormalFragment.class.
         */
        public final void openSendTopic(Context context, String str, String str2) {
            Bundle bundle = new Bundle();
            bundle.putString("tag_forum_id", str);
            bundle.putString("tag_topic_name", str2);
            SendActivity.O000000o(context, NormalFragment.class, bundle);
        }

        public final void openFullscreen(Context context, String url) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            CourierRequest difMap = new CourierRequest.CourierRequestBuilder().address("main:fullscreen").bundle(bundle).build();
            CourierManager.getInstance().navigate(context, difMap);
        }

        public final void openZanList(Context context, String str) {
            Bundle bundle = new Bundle();
            bundle.putString("tag_forum_id", str);
            CourierRequest difMap = new CourierRequest.CourierRequestBuilder().address("community:zanlist").bundle(bundle).build();
            CourierManager.getInstance().navigate(context, difMap);
        }

        private Navigator() {
        }
    }

    static {
        Companion = new Navigator(null);
    }
}
