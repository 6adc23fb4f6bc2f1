/*
 * Base holder for list rows that begin with a section header. It finds the title, divider, spacing
 * and "more" views, and bindSection shows or hides them from an ItemList and the row position.
 * Tapping "more" opens the section's URL through the app courier client when one exists, then
 * calls onMoreAction, an empty hook subclasses can override.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.section.ItemList;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

/**
 * 带标题、分隔线和“更多”入口的分区头 Holder
 */
class SectionHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * May be null; onMoreClick checks it before opening a URL.
     */
    final AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    public TextView titleView;
    public View divider;
    public View spaceView;
    public View moreView;

    SectionHeaderHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.main_head_title);
        divider = itemView.findViewById(R.id.line);
        spaceView = itemView.findViewById(R.id.head_space);
        moreView = itemView.findViewById(R.id.main_head_title_more);
    }

    void bindSection(ItemList itemList, int position) {
        // Top spacing is dropped only for the row at position 0.
        spaceView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The divider and the title follow the same rule: both hide when the title is null or
        // empty.
        divider.setVisibility(TextUtils.isEmpty(itemList.title) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(itemList.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(itemList.title);
            titleView.setVisibility(View.VISIBLE);
        }
        moreView.setVisibility(TextUtils.isEmpty(itemList.more) ? View.GONE : View.VISIBLE);
        // The listener is set even when the more view is hidden; it passes type_name as the title
        // and more as the URL.
        moreView.setOnClickListener(moreClickListener(itemList.type_name, itemList.more));
    }

    View.OnClickListener moreClickListener(final String title, final String url) {
        return v -> onMoreClick(url, title, v);
    }

    private void onMoreClick(String url, String title, View v) {
        if (courierClient != null) {
            courierClient.openUrl(v.getContext(), url, "");

        }
        // The hook runs after the URL is opened, and it still runs when the client is null.
        onMoreAction(v.getContext(), title, url);
    }

    protected void onMoreAction(Context context, String title, String url) {

    }

}
