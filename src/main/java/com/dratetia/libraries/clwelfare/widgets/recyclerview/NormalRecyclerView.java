/*
 * A vertical RecyclerView whose NormalRecyclerAdapter is created in initAdapter from the mode and
 * footer view stored earlier by setMode and setFooter. Those setters must therefore be called
 * before initAdapter. getAdapter returns the typed adapter and is null until initAdapter has run.
 */
package com.dratetia.libraries.clwelfare.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.dratetia.libraries.clui.multitype.list.model.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;

/**
 * RecyclerView封装
 */

public class NormalRecyclerView extends RecyclerView {
    private NormalRecyclerAdapter adapter;
    private FootProvider footProvider;
    private View footer;
    /**
     * The default of 2 means the footer row is shown unless setMode changes it before initAdapter.
     */
    private int loadMoreMode = 2;

    public NormalRecyclerView(Context context) {
        super(context);
    }

    public NormalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initAdapter() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NormalRecyclerAdapter(loadMoreMode);
        setAdapter(adapter);

        // 设置尾
        footProvider = new FootProvider();
        // Registering FootItem gives it the view type that the adapter's getItemViewType looks up
        // for the footer row.
        adapter.register(FootItem.class, footProvider);
        // The provider receives whatever footer setFooter stored, which is null if setFooter was
        // not called.
        footProvider.setFooterView(footer);
    }

    /**
     * @param loadMoreMode 加载更多模式
     */
    public void setMode(int loadMoreMode) {
        this.loadMoreMode = loadMoreMode;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }

    @Override
    public NormalRecyclerAdapter getAdapter() {
        return adapter;
    }
}
