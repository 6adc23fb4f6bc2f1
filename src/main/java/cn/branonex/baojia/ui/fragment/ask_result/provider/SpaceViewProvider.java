/*
 * Supplies a blank 30dp-high spacer row. The view is built in code rather than inflated, and
 * binding does nothing, so every SpaceItem looks the same.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.DensityUtils;

public class SpaceViewProvider extends ItemViewProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindSpaceItem((SpaceViewHolder) holder, (SpaceItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * The inflater is not used; a LinearLayout as wide as its parent and 30dp tall is created
     * directly, e.g. 90px high at a density of 3.
     */
    protected SpaceViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout view = new LinearLayout(parent.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(30.0F));
        view.setLayoutParams(layoutParams);
        return new SpaceViewHolder(view);
    }

    /**
     * Left empty because the spacer shows no data.
     */
    protected void bindSpaceItem(final SpaceViewHolder holder, final SpaceItem item) {
    }

    /**
     * Carries no fields; binding ignores its contents.
     */
    public static class SpaceItem {
    }

    static class SpaceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout moreLayout;
        TextView moreText;

        SpaceViewHolder(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.tv_more);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
        }
    }
}
