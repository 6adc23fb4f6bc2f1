/*
 * Supplies the result-button row that shows how many cars match and leads on to the results.
 * bindItem writes "已有N辆符合要求" from the ResultItem's count, then either disables the row when the
 * count is empty or "0", or enables it and sets a click listener that forwards the clicked view to
 * the constructor's callback.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * 电车页 结果跳转按钮
 */
public final class EvResultButtonViewProvider extends ItemViewProvider {
    /**
     * Gets the clicked row view; the constructor rejects null, so the ternary below always builds
     * the wrapper.
     */
    private Function1<? super View, Unit> onClick;

    public EvResultButtonViewProvider(Function1<? super View, Unit> onClick) {
        Intrinsics.checkParameterIsNotNull(onClick, "onClick");
        this.onClick = onClick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        bindItem((ViewHolder) holder, (ResultItem) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return inflateViewHolder(inflater, group);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_ev_result_button, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ViewHolder(view);
    }

    protected void bindItem(ViewHolder infoHolder, ResultItem it) {
        Intrinsics.checkParameterIsNotNull(infoHolder, "infoHolder");
        Intrinsics.checkParameterIsNotNull(it, "it");
        TextView titleView = infoHolder.getTitleView();
        Intrinsics.checkExpressionValueIsNotNull(titleView, "infoHolder.titleView");
        // Set before the count check, so disabled rows still show the sentence with the count
        // inserted as given.
        titleView.setText("已有" + it.getCount() + "辆符合要求");
        // TextUtils.isEmpty is true for both null and "", and a disabled view does not pass taps
        // to its click listener, so the row cannot open results for zero or unknown matches.
        if (TextUtils.isEmpty(it.getCount()) || TextUtils.equals("0", it.getCount())) {
            View view = infoHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "infoHolder.itemView");
            view.setEnabled(false);
            return;
        }
        View itemView2 = infoHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView2, "infoHolder.itemView");
        // Re-enabled here because a recycled holder may still be disabled from an earlier
        // zero-count bind.
        itemView2.setEnabled(true);
        View itemView3 = infoHolder.itemView;
        itemView3.setOnClickListener(onClick != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.invoke(v);
            }
        } : null);

    }

    /**
     * Count is kept as text exactly as given, so "0", "" and null all leave the row disabled.
     */
    public final static class ResultItem {

        private String count;

        public ResultItem(String count) {
            this.count = count;
        }

        public final String getCount() {
            return count;
        }
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            titleView = itemView.findViewById(R.id.tv_button_title);
        }

        public final TextView getTitleView() {
            return titleView;
        }


    }
}
