/*
 * Clicking calls subscribeChannels on the fragment held by the owning ChannelCallback, which sends
 * the channel request again.
 */
package com.dratetia.support.clchelun;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ChannelCallback owner;

    RetryClickListener(ChannelCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.subscribeChannels();
    }
}
