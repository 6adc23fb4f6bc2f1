// Stand-in of the outside library "PinnedSectionListView" (com.hb.views) for this build: a working
// ListView whose adapter names which view types are section headers; the header of the section at
// the top stays pinned over the list (pushed up by the next header), with an optional shadow below.
// A tap on the pinned header acts as a tap on that header's row.
package com.hb.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    /** An adapter whose header rows are pinned. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private boolean shadowVisible = true;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x33000000, 0x00000000});
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedType = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
                invalidate();
            }
        });
    }

    private OnScrollListener userScrollListener;

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter a = getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) a : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return false;
        }
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /** Works out which header is pinned and how far the next header pushes it up. */
    private void updatePinned() {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || getChildCount() == 0 || first < 0) {
            pinnedPosition = -1;
            return;
        }
        int section = -1;
        for (int p = Math.min(first, adapter.getCount() - 1); p >= 0; p--) {
            if (isPinned(adapter, p)) {
                section = p;
                break;
            }
        }
        // no pinning while the header itself is fully in view at the top
        View firstChild = getChildAt(0);
        if (section < 0 || (section == first && firstChild.getTop() >= getPaddingTop())) {
            pinnedPosition = -1;
            return;
        }
        int type = adapter.getItemViewType(section);
        if (section != pinnedPosition || pinnedView == null) {
            View recycled = type == pinnedType ? pinnedView : null;
            pinnedView = adapter.getView(section, recycled, this);
            pinnedType = type;
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int p = first + i;
            if (isPinned(adapter, p)) {
                View next = getChildAt(i);
                int limit = next.getTop() - getPaddingTop();
                if (limit < pinnedView.getHeight()) {
                    pinnedOffset = limit - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinned();
        if (pinnedPosition < 0 || pinnedView == null) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
        canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight() + (shadowVisible ? 8 * getResources().getDisplayMetrics().density : 0));
        drawChild(canvas, pinnedView, getDrawingTime());
        if (shadowVisible) {
            int h = (int) (8 * getResources().getDisplayMetrics().density);
            shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + h);
            shadow.draw(canvas);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pinnedPosition >= 0 && pinnedView != null && ev.getAction() == MotionEvent.ACTION_UP
                && ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight()
                && ev.getY() >= getPaddingTop()) {
            int position = pinnedPosition + getHeaderViewsCount();
            performItemClick(pinnedView, position, getAdapter().getItemId(position));
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedView = null;
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private ListAdapter observed;

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observed != null) {
            observed.unregisterDataSetObserver(dataObserver);
        }
        observed = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        pinnedView = null;
        pinnedPosition = -1;
        pinnedType = -1;
        super.setAdapter(adapter);
    }
}
