/*
 * Shows a list of link items as single lines of text that an AutoTextSwitcher cycles through, each
 * in its own colour, and opens the link of the line currently shown when tapped. A null or empty
 * list hides the whole block.
 */
package com.dratetia.libraries.clwelfare.ui.viewmodule;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.LinkItem;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.widgets.AutoTextSwitcher;

import java.util.ArrayList;
import java.util.List;

public class TextCarouselView extends LinearLayout {

    private AutoTextSwitcher switcher;
    private View container;
    
    public TextCarouselView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.clwelfare_view_module_textreport_carousel, this, true);
        container = findViewById(R.id.clwelfare_textreport_carousel_mainview);
        switcher = (AutoTextSwitcher) container.findViewById(R.id.clwelfare_textreport_carousel_content);
    }

    public void setData(final List<LinkItem> data) {
        // texts and colors are parallel lists built in data order, so an index into them is also
        // an index into data.
        final List<String> texts = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();
        // The colour carries over between items: an item whose text_color fails to parse takes the
        // previous item's colour, and only a first item falls back to black.
        int color = getResources().getColor(R.color.clwelfare_front_black);

        if (data == null || data.size() == 0) {
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
            for (LinkItem item : data) {
                texts.add(item.text);
                try {
                    color = Color.parseColor(item.text_color);
                } catch (Exception e) {
                }
                colors.add(color);
            }

            // A ViewSwitcher holds at most two children and setFactory adds its views, so the old
            // ones are removed first to let setData run again.
            switcher.removeAllViews();
            switcher.setTexts(texts, colors);
            switcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView textView = new TextView(getContext());
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    // Full width, wrapped height, centred vertically in the switcher.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    textView.setLayoutParams(params);
                    return textView;
                }
            });
            switcher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switcher's current index is used directly on data, matching the order
                    // the texts were given in.
                    int current = switcher.getCurrentIndex();
                    ExternalLinkOpener.openUrl(v.getContext(), data.get(current).getLink());
                }
            });
        }
    }

}
