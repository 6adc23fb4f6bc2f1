/*
 * Renders a ListData block as an optional title row and a flow of image tiles in column_count
 * columns. setData stores the column count, then setSpanCount turns the comma-separated width_rate
 * into pixel widths per column, using the total that parseWidthRates leaves in totalWidthRate.
 * Each tile's height follows the image size parsed from its URL, and clicks on tiles or the sub
 * title open links.
 */
package com.dratetia.libraries.clwelfare.ui.viewmodule;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.LinkItem;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.IntPair;
import com.dratetia.libraries.clwelfare.utils.image.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.utils.image.ThumbnailUrl;
import com.dratetia.support.util.common.ChannelHelper;

import java.util.List;

public class ModuleGridView extends LinearLayout {
    private View root;
    private TextView titleView, subTitleView;
    private int screenWidth;
    /**
     * Sum of the parsed width rates, written by parseWidthRates and read by setSpanCount.
     */
    private float totalWidthRate = 0F;
    private View titleLayout;
    private FlowLayout contentList;
    private View divider;
    private int columnCount;//列数
    /**
     * Pixel width per column, rebuilt by setSpanCount on each setData.
     */
    private int[] columnWidths;
    public ModuleGridView(Context context) {
        this(context, null, 0);
    }

    public ModuleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.NewView, defStyle, 0);

        init(context);

        ta.recycle();
    }

    private void init(Context context) {
        screenWidth = ChannelHelper.getScreenWidth(context);
        LayoutInflater.from(context).inflate(R.layout.clwelfare_view_module_newview, this, true);
            root = findViewById(R.id.clwelfare_main_newview_mainview);
            divider = findViewById(R.id.clwelfare_commodity_top_divider2);
            titleLayout = findViewById(R.id.clwelfare_newview_title_layout);
            titleView = (TextView) findViewById(R.id.clwelfare_newview_title_name);
            subTitleView = (TextView) findViewById(R.id.clwelfare_newview_sub_title_name);
            contentList = (FlowLayout) findViewById(R.id.clwelfare_newview_content_list);
    }
    private void setSpanCount(String widthRate) {
        Float[] widthRates = parseWidthRates(widthRate);
        columnWidths = new int[columnCount];
        for (int j = 0; j < columnCount; j++) {
            // Rates are used only when there is exactly one per column; otherwise every column
            // gets an equal share. With screen width 1080, rates 1,2,1 give 270, 540 and 270,
            // while 1,1 for three columns gives 360 each.
            if (widthRates != null && widthRates.length == columnCount && columnCount != 0) {
                Float rate = widthRates[j];
                int width = (int) ((float) screenWidth * (rate / totalWidthRate));
                columnWidths[j] = width;
            } else {
                columnWidths[j] = screenWidth / columnCount;
            }
        }
    }

    public void setData(final ListData listData) {
        // Hidden when there is nothing to show or fewer than one column, which also keeps
        // columnCount above zero for the modulo and division below.
        if (listData == null || listData.data == null || listData.data.isEmpty()
                || listData.column_count < 1) {
            root.setVisibility(GONE);
        } else {
            root.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(listData.top_title)) {
                titleLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);

            } else {
                titleLayout.setVisibility(View.VISIBLE);
                titleView.setText(listData.top_title);
                subTitleView.setText(listData.sub_title);
                divider.setVisibility(View.VISIBLE);
            }

            // Without a more link the sub title's click listener is cleared, so a reused view does
            // not keep an old link.
            if (TextUtils.isEmpty(listData.more)) {
                subTitleView.setOnClickListener(null);
            } else {
                subTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExternalLinkOpener.openUrl(v.getContext(), listData.more);
                    }
                });
            }

            columnCount = listData.column_count;
            setSpanCount(listData.width_rate);
            final List<LinkItem> data = listData.data;
            contentList.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                final LinkItem item = data.get(i);
                // Each tile is a LinearLayout wrapping the image, and the wrapper takes the click.
                LinearLayout grid = new LinearLayout(getContext());
                ImageView imageView = new ImageView(grid.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                IntPair intPair = ThumbnailUrl.parseSizeFromUrl(item.pic);
                // Tiles take column widths in turn, so with 3 columns the fourth tile uses the
                // first column's width.
                int column = i % columnCount;
                int itemWidth = columnWidths[column];
                // Keeps the image's ratio: a 360-pixel column and a URL size parsed as 750 and 500
                // give 360 * 500 / 750 = 240. A zero first value gives a square tile.
                int itemHeight = intPair.first == 0 ? itemWidth : itemWidth * intPair.second / intPair.first;
                grid.addView(imageView, new LayoutParams(itemWidth, itemHeight));
               ImageLoadHelper.display(getContext(), item.pic, imageView,
                        null);
                grid.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExternalLinkOpener.openUrl(v.getContext(), item.getLink());
                        ClStatistics.onEvent(getContext(),"620_rukou",item.text);
                    }
                });
                contentList.addView(grid);
            }
        }
    }

    /**
     * Returns null on any failure, including a null string or a part that is not a number, which
     * makes setSpanCount fall back to equal widths. totalWidthRate is reset before summing.
     */
    private Float[] parseWidthRates(String split) {
        try {
            String[] s = split.split(",");
            if(s == null || s.length == 0) {
                return null;
            }
            Float[] rates = new Float[s.length];
            totalWidthRate = 0;
            for (int i = 0; i < s.length; i++) {
                rates[i] = Float.parseFloat(s[i]);
                totalWidthRate += rates[i];
            }
            return rates;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
