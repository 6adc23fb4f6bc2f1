/*
 * Wraps forum detail navigation as a two-argument Kotlin function object with one shared INSTANCE,
 * so it can be passed where a Function2 is expected, as ForumRouter does.
 */
package com.dratetia.libraries.clcommunity.router;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

final class ForumDetailAction extends Lambda implements Function2 {
    public static final ForumDetailAction INSTANCE = new ForumDetailAction();

    ForumDetailAction() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        // The arguments are cast to Context and String, so any other type throws
        // ClassCastException; the boolean result comes back boxed.
        return openForumDetailScreen((Context) o, (String) o1);
    }

    public final boolean openForumDetailScreen(Context context, String str) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(str, "fid");
        Bundle bundle = new Bundle();
        // Returns the boolean that navigate reports for the forumdetail address in module main.
        bundle.putString("tag_forum_td", str);
        return CourierManager.getInstance()
                .navigate(context, new CourierRequest.CourierRequestBuilder().address("forumdetail").module("main")
                .bundle(bundle).build());
    }
}
