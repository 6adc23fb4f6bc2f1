package com.dratetia.libraries.clui.multitype.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** The load-more footer of a RecyclerView list; see {@link LoadMoreView}. */
public class LoadMoreFooter extends LoadMoreView {

    public LoadMoreFooter(Context context, int backgroundRes, RecyclerView recyclerView) {
        super(context, backgroundRes, recyclerView);
    }
}
