/*
 * Registers the two row kinds of a sub-forum list: forum rows, which also get the tips type, and
 * header rows. Both providers share one callback, so a selection from either kind reaches the same
 * handler.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.adapter;

import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.SubForumHeader;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.SubForumHeadProvider;
import com.dratetia.libraries.clcommunity.ui.chelunhui.provider.SubForumProvider;
import com.dratetia.support.cllistfragment.ListAdapter;

public final class SubForumAdapter extends ListAdapter {

    public SubForumAdapter(SubForumCallback callback, int tipsType) {
        super();

        registerViewType(ForumModel.class, new SubForumProvider(callback, tipsType));
        registerViewType(SubForumHeader.class, new SubForumHeadProvider(callback));
    }

    /**
     * Receives the chosen forum's id, name and a type value.
     */
    public interface SubForumCallback {

        void onForumSelected(String forumId, String forumName, int type);
    }
}
