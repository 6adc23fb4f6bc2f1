package com.dratetia.libraries.clcommunity.courier;

import android.content.Context;
import android.os.Bundle;

import com.branonex.libries.topic.SendActivity;
import com.branonex.libries.topic.fragment.NormalFragment;

/** What the community asks of the send module. */
public final class CommunityNativeApiClient {

    private CommunityNativeApiClient() {
    }

    /** Opens the screen that writes a topic for the forum fid (name shown as the chosen forum). */
    public static void sendForumSigTit(Context context, String fid, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("tag_forum_id", fid);
        bundle.putString("tag_topic_name", name);
        SendActivity.start(context, NormalFragment.class, bundle);
    }
}
