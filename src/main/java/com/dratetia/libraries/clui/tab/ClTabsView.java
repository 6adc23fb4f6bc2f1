/*
 * Builds a sideways-scrolling row of TextView tabs inside one horizontal LinearLayout and tracks
 * which tab is selected. setTabs rebuilds the children from the given titles. select is reached
 * from a tap, a pager page change or setTabs; it recolours every tab and scrolls the chosen one
 * into view. Only taps report to the OnItemSelectListener; selections from the pager and from
 * setTabs change the look without calling it.
 */
package com.dratetia.libraries.clui.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs that scrolls sideways. Tapping a tab selects it and tells the listener; a
 * ViewPager set with setupWithViewPager moves the selection as its pages change.
 */
public class ClTabsView extends HorizontalScrollView {

    public interface OnItemSelectListener {
        void onItemSelect(int index, String title);
    }

    /**
     * Holds one TextView per title in the same order as titles, so a child index is a title index.
     */
    private final LinearLayout container;
    private final List<String> titles = new ArrayList<>();
    private OnItemSelectListener listener;
    /**
     * Stays -1 until a valid index is selected, and is reset to -1 by each setTabs.
     */
    private int selected = -1;

    public ClTabsView(Context context) {
        this(context, null);
    }

    public ClTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /** Keeps the selected tab on the pager's current page. */
    public void setupWithViewPager(ViewPager pager) {
        // Selection flows from the pager to the tabs only; this path does not call the
        // OnItemSelectListener.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /** Replaces the tabs with these titles and selects the one at selectedIndex. */
    public void setTabs(List<String> tabTitles, int selectedIndex) {
        titles.clear();
        container.removeAllViews();
        // Reset first, so a selectedIndex out of range leaves nothing selected instead of an index
        // left from the old tabs.
        selected = -1;
        // A null list leaves an empty row.
        if (tabTitles != null) {
            titles.addAll(tabTitles);
        }
        // 14dp of side padding converted to pixels for this screen's density, e.g. 28px at density
        // 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            // Captured per tab, so each click handler selects and reports its own index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(v -> {
                select(index);
                if (listener != null) {
                    listener.onItemSelect(index, titles.get(index));
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        select(selectedIndex);
    }

    public int getSelectedIndex() {
        return selected;
    }

    private void select(int index) {
        // Out-of-range indexes, such as -1 or a pager position past the last tab, are ignored and
        // the previous selection stays.
        if (index < 0 || index >= container.getChildCount()) {
            return;
        }
        selected = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.parseColor("#3a7bf0") : Color.parseColor("#333333"));
        }
        // Scrolls so the tab's left edge sits a third of the way into the view, clamped at 0 for
        // tabs near the start. For example, a tab at 600px in a 300px-wide view scrolls to 600 -
        // 100 = 500.
        smoothScrollTo(Math.max(0, container.getChildAt(index).getLeft() - getWidth() / 3), 0);
    }
}
