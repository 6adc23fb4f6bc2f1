package com.dratetia.libraries.clcommunity.base;

import android.support.v7.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * @desc 社区通用提供器
 */
abstract public class BaseItemProvider<C, V extends RecyclerView.ViewHolder>
        extends ItemViewProvider<C, V> {



}
