/*
 * Abstract RecyclerView adapter base holding a protected item list that subclasses read and fill.
 */
package cn.branonex.transfer.extra;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items = new ArrayList<>();
}
