/*
 * Abstract RecyclerView adapter base that turns on stable ids in its constructor, before any
 * RecyclerView can attach it.
 */
package cn.branonex.transfer.extra;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private ArrayList<M> items = new ArrayList<>();

    public BaseRecyclerAdapter() {
        this.setHasStableIds(true);
    }
}
