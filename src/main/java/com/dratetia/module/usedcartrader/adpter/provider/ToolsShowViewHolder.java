/*
 * Holds the four views of a tools item (icon, name, badge and badge text), looked up once by id
 * from the item view given to the constructor, so callers such as ImageUtilsKt.loadGif reach them
 * without repeated searches.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

import org.jetbrains.annotations.NotNull;

public final class ToolsShowViewHolder {
    @NotNull
    private ImageView icon;
    @NotNull
    private TextView name;
    @NotNull
    private TextView badge;
    @NotNull
    private TextView badgeText;

    @NotNull
    public final ImageView getIcon() {
        return this.icon;
    }

    @NotNull
    public final TextView getName() {
        return this.name;
    }

    @NotNull
    public final TextView getBadge() {
        return this.badge;
    }

    @NotNull
    public final TextView getBadgeText() {
        return this.badgeText;
    }

    public ToolsShowViewHolder(@NotNull View itemView) {
        super();

        // Each lookup must match the item layout's ids and widget types; a view of another type
        // fails its cast with ClassCastException here in the constructor.
        View iconView = itemView.findViewById(R.id.tools_show_item_icon);
        this.icon = (ImageView) iconView;
        View view = itemView.findViewById(R.id.tools_show_item_name);
        this.name = (TextView) view;
        view = itemView.findViewById(R.id.tools_show_item_badge);
        this.badge = (TextView) view;
        view = itemView.findViewById(R.id.tools_show_item_badge_text);
        this.badgeText = (TextView) view;
    }
}
