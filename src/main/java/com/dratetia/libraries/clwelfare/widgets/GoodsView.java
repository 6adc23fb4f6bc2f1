/*
 * A frame over a goods picture with three overlays: a sold-count text, a coloured tag text and an
 * activity picture, each shown or hidden by its own setter. Pictures load through Glide into the
 * inner ImageViews, with a default goods icon as the main picture's placeholder. Tag colours come
 * as strings and go through parseColor, which turns empty or bad input into no change.
 */
package com.dratetia.libraries.clwelfare.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clwelfare.R;

/**
 * The picture of a goods item with its marks: the count sold, a corner tag (text and colours sent
 * by the server) and the picture of the running activity.
 */
public class GoodsView extends FrameLayout {

    private final ImageView pictureView;
    private final ImageView activityMarkView;
    private final TextView countView;
    private final TextView markView;

    public GoodsView(Context context) {
        this(context, null);
    }

    public GoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.clwelfare_widget_goods_view, this);
        pictureView = (ImageView) findViewById(R.id.clwelfare_goods_picture);
        activityMarkView = (ImageView) findViewById(R.id.clwelfare_goods_activity_mark);
        countView = (TextView) findViewById(R.id.clwelfare_goods_count);
        markView = (TextView) findViewById(R.id.clwelfare_goods_mark);
    }

    public void loadPicture(Fragment fragment, String url) {
        // Glide.with(fragment) pauses and clears the load along with the fragment's lifecycle.
        Glide.with(fragment).load(url).placeholder(R.drawable.clwelfare_icon_default_goods).into(pictureView);
    }

    /**
     * Lets callers load the picture themselves, as ChepingouView does when it has no fragment.
     */
    public ImageView getIvItemPic() {
        return pictureView;
    }

    public void setItemCountVisiable(boolean visible) {
        // GONE, not INVISIBLE, so the hidden badge takes no room.
        countView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setItemCountText(String text) {
        countView.setText(text);
    }

    public void setItemMarkVisiable(boolean visible) {
        markView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setItemMarkText(String text) {
        markView.setText(text);
    }

    /** A colour such as "#ffffff"; an empty or bad one keeps the current colour. */
    public void setItemMarkTextColor(String color) {
        Integer value = parseColor(color);
        if (value != null) {
            markView.setTextColor(value);
        }
    }

    public void setItemMarkTextBg(String color) {
        Integer value = parseColor(color);
        if (value != null) {
            markView.setBackgroundColor(value);
        }
    }

    /** The activity's mark over the picture; null or empty hides it. */
    public void setActivityMark(String url) {
        if (TextUtils.isEmpty(url)) {
            activityMarkView.setVisibility(GONE);
        } else {
            activityMarkView.setVisibility(VISIBLE);
            // Loaded for the view's context, with no placeholder.
            Glide.with(getContext()).load(url).into(activityMarkView);
        }
    }

    private static Integer parseColor(String color) {
        // null means "leave as is" to both colour setters.
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // A missing '#' is added, so "ff0000" becomes "#ff0000". Color.parseColor throws
            // IllegalArgumentException on text it can't read, such as "zz", and that yields null.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
