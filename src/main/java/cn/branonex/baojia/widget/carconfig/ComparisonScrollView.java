/*
 * Shows comparison columns side by side in a horizontally scrolling row. Each column is a view
 * paired with a string key and gets a fixed 115dp width inside a single LinearLayout. setItems
 * rebuilds the row from a whole list, addItem appends one column and removeItemById drops one;
 * each then calls updateAddView, which keeps a trailing add button in the row while fewer than ten
 * columns exist. addViewShown records whether that button is in the container, so it is added or
 * removed only once. Scrolling can be switched off, and scroll offsets are passed to an optional
 * listener.
 */
package cn.branonex.baojia.widget.carconfig;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dratetia.support.util.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class ComparisonScrollView extends HorizontalScrollView {

    private Context context;

    /**
     * Sole child of the scroll view; all columns and the add button live here in order.
     */
    private LinearLayout container;

    private List<Pair<String, View>> items = new ArrayList<>();

    /**
     * 是否显示添加
     */
    private boolean addViewShown = false;

    /**
     * 添加模式：1 为空白视图，0 为传入的添加视图
     */
    private int addMode;

    /**
     * 添加模式：空白按钮
     */
    private View defaultAddView;

    /**
     * 调用方传入的添加按钮
     */
    private View customAddView;

    private LinearLayout.LayoutParams itemParams;

    private OnScrollListener scrollListener;

    /**
     * 能否滚动，默认是能
     */
    private boolean canScroll = true;

    /**
     * 是否显示添加按钮
     */
    private boolean showAddView = false;

    public ComparisonScrollView(Context context) {
        super(context);
        init(context);
    }

    public ComparisonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComparisonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ComparisonScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, lp);

        // Shared by every column and the add button, so all have one width and fill the height.
        itemParams = new LinearLayout.LayoutParams(DimensionUtils.dpToPixels(115.0F), LinearLayout.LayoutParams.MATCH_PARENT);

        // Blank view used as the add button when the caller passes none.
        defaultAddView = new View(this.context);
    }

    public void setItems(List<Pair<String, View>> items, View addView, boolean showAddView) {
        this.showAddView = showAddView;
        this.items.clear();
        this.items.addAll(items);

        // A null add view switches to the blank view but keeps any earlier custom one stored.
        if (addView == null) {
            addMode = 1;
        } else {
            customAddView = addView;
            addMode = 0;
        }

        this.rebuildViews();
    }

    public void addItem(View itemView, View addView, boolean showAddView, String carId) {
        this.showAddView = showAddView;
        // The key is the car id in text form; a null id becomes "null".
        this.items.add(Pair.create("" + carId, itemView));

        if (addView == null) {
            addMode = 1;
        } else {
            customAddView = addView;
            addMode = 0;
        }

        // Inserting at the last item's position puts the new column before the add button when it
        // is shown, since the button always sits after the items.
        container.addView(itemView, items.size() - 1, itemParams);

        updateAddView();
    }

    public void removeItemById(int id) {
        for (Pair<String, View> item : items) {
            // Matches on the view's id, not on the pair's key.
            if (item.second.getId() == id) {
                items.remove(item);
                container.removeView(item.second);
                // Leaving the loop right after removing keeps the iterator from running over the
                // changed list.
                break;
            }
        }

        updateAddView();
    }

    /**
     * 根据视图集合判断是否要显示添加按钮
     */
    private void updateAddView() {
        // When showAddView is false nothing is added or removed, so a button already shown stays.
        if (showAddView) {
            int c = items.size();
            // Ten columns is the limit: at nine, the button goes in at index 9, right after the
            // last item; reaching ten takes it out.
            if (c < 10) {
                if (!addViewShown) {
                    if (addMode == 1) {
                        container.addView(defaultAddView, c, itemParams);
                    } else {
                        container.addView(customAddView, c, itemParams);
                    }
                    addViewShown = true;
                }
            } else {
                if (addViewShown) {
                    if (addMode == 1) {
                        container.removeView(defaultAddView);
                    } else {
                        container.removeView(customAddView);
                    }
                    addViewShown = false;
                }
            }
        }
    }

    private void rebuildViews() {
        container.removeAllViews();
        // removeAllViews also took the add button out, so the flag must be cleared for
        // updateAddView to put it back.
        addViewShown = false;
        for (int i = 0; i < items.size(); i++) {
            container.addView(items.get(i).second, i, itemParams);
        }
        updateAddView();
    }

    /**
     * 能否滚动
     *
     * @param canScroll
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super means touch drags do not scroll the row.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // Passes the new and previous horizontal and vertical offsets unchanged.
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScroll(ComparisonScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
