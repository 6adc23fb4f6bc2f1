/*
 * Supplies a blank full-width row 30dp high that separates items in a multi-type RecyclerView
 * list. The row is a LinearLayout built in code rather than inflated, and binding does nothing
 * because the row has no content.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.BaseProvider;
import com.dratetia.support.util.DimensionUtils;

public class SpacerViewProvider extends BaseProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object value) {
        // The casts assume only SpacerViewHolder holders and SpacerItem values are routed here.
        bindSpacer((SpacerViewHolder) holder, (SpacerItem) value);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected SpacerViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        // dpToPixels turns 30dp into pixels for the screen density, so the gap keeps the same
        // physical size on every device.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPixels(30f)));
        return new SpacerViewHolder(linearLayout);
    }

    protected void bindSpacer(SpacerViewHolder holder, SpacerItem item) {

    }


    /**
     * Carries no data; its class alone marks a list position as a spacer.
     */
    public static class SpacerItem {
    }

    static class SpacerViewHolder extends RecyclerView.ViewHolder {
        TextView moreText;
        LinearLayout moreLayout;

        SpacerViewHolder(View itemView) {
            super(itemView);
            // The layout built in inflateViewHolder has no children, so both lookups return null.
            moreText = itemView.findViewById(R.id.tv_more);
            moreLayout = itemView.findViewById(R.id.ll_more);
        }
    }
}
