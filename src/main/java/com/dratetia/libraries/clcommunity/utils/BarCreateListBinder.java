/*
 * Renders models of items still being created into a LinearLayout, with one inflated row per item
 * showing its name with a "creating" suffix and its supporter count. setItems copies the given
 * list and rebuilds every row, so callers must pass the full list each time.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.chelunhui.DratetiaBarModel;

import java.util.ArrayList;
import java.util.List;

public class BarCreateListBinder {

    /**
     * This is the binder's own copy, so later changes to the caller's list are not shown. It must
     * not be given a null list, because addAll throws on null.
     */
    private List<DratetiaBarModel> items = new ArrayList<>();
    private LinearLayout container;
    private LayoutInflater inflater;
    private Context context;

    public BarCreateListBinder(Context context, LinearLayout container) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.container = container;
    }

    public void setItems(List<DratetiaBarModel> items) {
        this.items.clear();
        this.items.addAll(items);
        renderItems();
    }

    private void renderItems() {
        // Old rows are removed first, so repeated calls replace rows instead of appending them.
        // Each row is inflated with attachToRoot false and then added explicitly.
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View row = inflater.inflate(R.layout.clcom_clcom_row_chelunbar_barcreate_item, container, false);
            container.addView(row);
            bindItem(row, items.get(i));
        }
    }

    private void bindItem(View view, DratetiaBarModel model) {
        TextView name = (TextView) view.findViewById(R.id.row_chelunbar_barcreate_name);
        TextView supportCount = (TextView) view.findViewById(R.id.row_chelunbar_barcreate_support_count);

        name.setText(String.format("%s(创建中)", model.getName()));
        supportCount.setText(String.format("%d人支持", model.getFuel_users_count()));
        view.setOnClickListener(v -> onItemClick(v));
    }

    private static void onItemClick(View view) {

    }
}
