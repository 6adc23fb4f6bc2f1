/*
 * Horizontally scrollable strip of text tabs, built from a title array at construction. Each tab
 * is an AnimatedTabItem that holds a label at child 0 and a small badge dot at child 1, and is
 * tagged with its title index. A tap goes through onTabClick, which updates the selected state,
 * records currentIndex, notifies the OnTabCheckListener and hides that tab's badge.
 * setCurrentIndex does the same without notifying, and also scrolls the strip so the chosen tab
 * and its neighbour in the direction of travel are visible. Selection is shown through each item's
 * selected state, which drives the label color and a scale animation.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.support.common.util.DensityUtils;

/**
 * 自定义TabBar，主要包括对TabItem的样式进行定义，TabItem选中的动画和TabItem的Badge设置，和页面切换时TabItem的位置调整
 *
 */

public class TabBarView extends FrameLayout {

    private ColorStateList textColors;
    private String[] tabTitles;
    private HorizontalScrollView scrollView;
    private LinearLayout tabContainer;
    /**
     * -1 means nothing is selected yet, so the first setCurrentIndex call always proceeds and
     * scrolls as if moving right.
     */
    private int currentIndex = -1;
    /**
     * Cached from the scroll view on first use after layout; it stays 0 until the scroll view has
     * a width.
     */
    private int scrollViewWidth;
    private TabBarView.OnTabCheckListener checkListener;

    public TabBarView(Context context, String[] tabTitles) {
        super(context);
        this.tabTitles = tabTitles;
        buildTabs();
    }

    private void buildTabs() {
        // A null title array returns before anything is created, leaving the bar with no children.
        if (tabTitles == null) {
            return;
        }

        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.clcom_navigation_bar_item_height)
        ));
        textColors = getResources().getColorStateList(R.color.clcom_selector_navigation_tab_text);

        int paddingRight = DensityUtils.dp2px(10.0F);
        // The container's left margin is a fifth of the 10 dp right margin; with dp2px(10) giving
        // 30 px, that is 30 * 2 / 10 = 6 px.
        int scrollMarginLeft = paddingRight * 2 / 10;

        tabContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams containerParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER_VERTICAL;
        containerParams.leftMargin = scrollMarginLeft;
        containerParams.rightMargin = paddingRight;

        tabContainer.setLayoutParams(containerParams);

        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        // The HorizontalScrollView wraps the container, so a row of tabs wider than the bar
        // scrolls instead of being squeezed.
        scrollView.addView(tabContainer);
        addView(scrollView);

        // Tabs are added in array order, each tagged with its array index.
        for (int i = 0; i < tabTitles.length; i++)
            addTab(tabTitles[i], i);
    }

    private void addTab(String text, int position) {
        // Empty or null titles are skipped and get no tab view.
        if (TextUtils.isEmpty(text))
            return;
        int paddingLeft = DensityUtils.dp2px(10.0F);
        int paddingRight = DensityUtils.dp2px(10.0F);

        FrameLayout container = new AnimatedTabItem(getContext());
        // The tag carries the title index that onTabClick reports.
        container.setTag(position);

        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setPadding(paddingLeft, 0, paddingRight, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.clcom_g_text_size_large));
        textView.setTextColor(textColors);
        // The label copies the container's state, so selecting the container switches the text
        // through the textColors selector.
        textView.setDuplicateParentStateEnabled(true);
        FrameLayout.LayoutParams textLayoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        textLayoutParams.gravity = Gravity.BOTTOM;

        textView.setLayoutParams(textLayoutParams);

        container.addView(textView);

        View badgeView = new View(getContext());
        int badgeSize = DensityUtils.dp2px(3.0F);
        FrameLayout.LayoutParams vParams =
                new FrameLayout.LayoutParams(badgeSize, badgeSize);

        vParams.gravity = Gravity.RIGHT;
        // The badge sits at the right edge, pulled in by half the label's side padding so it lands
        // near the text.
        vParams.rightMargin = paddingLeft / 2;

        badgeView.setLayoutParams(vParams);
        badgeView.setBackgroundResource(R.drawable.clcom_red_circle_bg);
        // Hidden until setTabBadgeVisible turns it on; it must stay the second child because
        // getBadgeView reads child 1.
        badgeView.setVisibility(GONE);
        container.addView(badgeView);
        container.setOnClickListener(v -> TabBarView.this.onTabClick(v));
        tabContainer.addView(container);
    }

    private void onTabClick(View tabItem) {
        // Uses the tag rather than the view's position in the container.
        int index = (Integer) tabItem.getTag();
        updateSelection(index);
        currentIndex = index;
        // Unlike setCurrentIndex, this path fires the listener and does not scroll the strip; the
        // badge is cleared after the listener runs.
        if (checkListener != null)
            checkListener.check(index);
        setTabBadgeVisible(index, false);
    }

    /**
     * Throws NullPointerException when no titles were given and IndexOutOfBoundsException outside
     * 0..length-1; reselecting the current index returns at once with no scroll or animation.
     */
    public synchronized void setCurrentIndex(int index) {
        if (tabTitles == null)
            throw new NullPointerException("传入的选择项为空");

        if (index < 0 || index >= tabTitles.length)
            throw new IndexOutOfBoundsException("数组越界");

        if (index == currentIndex)
            return;

        updateSelection(index);
        setTabBadgeVisible(index, false);
        // Offsets are measured from where the tabs sit on screen before this scroll.
        int value = computeScrollOffset(index);

        // Moving right, the next tab's right overshoot is added, capped at that tab's width, so it
        // comes into view too; e.g. the chosen tab overshoots by 40 px and the next by 120 px with
        // width 90, giving 40 + 90 = 130 px of scroll.
        if (index > currentIndex) {
            value += computeScrollOffset(index + 1) > 0
                    && getTabView(index + 1) != null
                    ? computeScrollOffset(index + 1) < getTabView(index + 1)
                    .getWidth()
                    ? computeScrollOffset(index + 1)
                    : getTabView(index + 1).getWidth() : 0;
        } else {
            // Moving left mirrors this with the previous tab's negative offset, floored at minus
            // its width; at index 0 there is no previous child, so nothing is added.
            value += computeScrollOffset(index - 1) < 0
                    && getTabView(index - 1) != null
                    ? computeScrollOffset(index - 1) > -getTabView(index - 1)
                    .getWidth()
                    ? computeScrollOffset(index - 1)
                    : -getTabView(index - 1).getWidth() : 0;
        }
        // currentIndex is updated only after the direction has been decided against the old value.
        currentIndex = index;
        scrollView.smoothScrollBy(value, 0);
    }

    /**
     * Returns how far the strip must scroll to bring the tab fully into view: the negative left
     * position when the left edge is at or beyond x 0, the overshoot when the right edge passes
     * scrollViewWidth, otherwise 0; e.g. left at 300 px, width 80 and a 340 px wide scroll view
     * give 300 + 80 - 340 = 40.
     */
    private int computeScrollOffset(int index) {
        View selectedChild = getTabView(index);
        if (selectedChild != null) {
            int[] loc = new int[2];
            // Window coordinates are compared against 0 and the scroll view's width, which matches
            // the strip's visible area when the strip starts at the window's left edge.
            selectedChild.getLocationInWindow(loc);
            if (scrollViewWidth == 0
                    && scrollView.getWidth() > 0) {
                scrollViewWidth = scrollView.getWidth();
            }

            if (loc[0] <= 0) {
                return loc[0];
            } else {
                int scrollLength = loc[0]
                        + selectedChild.getWidth()
                        - scrollViewWidth;
                return scrollLength > 0 ? scrollLength : 0;
            }
        }
        // A missing child, such as index -1 or one past the end, yields 0.
        return 0;
    }

    public void setTabBadgeVisible(int index, boolean visible) {
        View badgeView = getBadgeView(index);
        // Unknown indexes are ignored.
        if (badgeView == null)
            return;
        if (visible) {
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    public void setCheckListener(TabBarView.OnTabCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    private void updateSelection(int selectPosition) {
        // Every other tab is cleared before the chosen one is set, so exactly one tab ends up selected
        // when the index exists; an invalid index leaves none selected.
        for (int i = 0; i < tabTitles.length; i++) {
            View itemView = getTabItem(i);
            if (itemView != null && i != selectPosition) {
                itemView.setSelected(false);
            }
        }

        View selectView = getTabItem(selectPosition);
        if (selectView != null)
            selectView.setSelected(true);
    }

    private View getTabItem(int index) {
        return getTabView(index);
    }

    private View getBadgeView(int position) {
        ViewGroup container = (ViewGroup) getTabView(position);
        if (container == null)
            return null;
        // Child 1 is the badge because addTab adds the label first and the badge second.
        return container.getChildAt(1);
    }

    public View getTabView(int position) {
        // The tab is found by its title-index tag; null is returned instead of throwing when no
        // child carries that index.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            if (Integer.valueOf(position).equals(child.getTag()))
                return child;
        }
        return null;
    }

    /**
     * Tab container that reacts to selection changes with a one-second scale to 1.1 and back, plus
     * an immediate switch of the label color.
     */
    static class AnimatedTabItem extends FrameLayout {
        AnimatorSet selectAnimator, deselectAnimator;

        public AnimatedTabItem(Context context) {
            this(context, null);
        }

        public AnimatedTabItem(Context context, AttributeSet attrs) {
            this(context, attrs, -1);
        }

        public AnimatedTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            createAnimators();
        }

        private void createAnimators() {
            ObjectAnimator growAnim = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f));
            ObjectAnimator shrinkAnim = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f));
            ObjectAnimator brightenAnim = ObjectAnimator.ofInt(this, "textColor",
                    new int[]{Color.parseColor("#99ffffff"), Color.parseColor("#ffffffff")});
            brightenAnim.setEvaluator(new ArgbEvaluator());
            ObjectAnimator dimAnim = ObjectAnimator.ofInt(this, "textColor",
                    new int[]{Color.parseColor("#ffffffff"), Color.parseColor("#99ffffff")});
            dimAnim.setEvaluator(new ArgbEvaluator());
            selectAnimator = new AnimatorSet();
            selectAnimator.playTogether(growAnim, brightenAnim);
            selectAnimator.setDuration(1000);

            deselectAnimator = new AnimatorSet();
            deselectAnimator.playTogether(shrinkAnim, dimAnim);
            deselectAnimator.setDuration(1000);
        }

        @Override
        public void setSelected(boolean selected) {
            int color = Color.parseColor(selected ? "#ffffffff" : "#99ffffff");
            setLabelColor(color);

            if (selected) {
                // isSelected() still holds the old state here because super.setSelected runs last,
                // so each animation starts only on a real change of state.
                if (selectAnimator != null && !isSelected()) {
                    selectAnimator.start();
                }
            } else if (deselectAnimator != null && isSelected()) {
                deselectAnimator.start();
            }
            super.setSelected(selected);
        }

        public void setLabelColor(int color) {
            // Assumes the label is child 0, as addTab builds it.
            TextView textView = (TextView) getChildAt(0);
            textView.setTextColor(color);
        }
    }

    /**
     * Receives the index of a tab the user tapped; programmatic selection through setCurrentIndex
     * does not call it.
     */
    public interface OnTabCheckListener {
        void check(int itemPosition);
    }
}
