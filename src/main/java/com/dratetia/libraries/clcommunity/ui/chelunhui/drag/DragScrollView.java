/*
 * Scroll view that turns touches inside the drag table into press, click, long-press and release
 * callbacks, and scrolls as usual for all other touches. A down event inside the table posts the
 * press callback at once and the start-drag callback after 800 ms. Moving more than 10 px, lifting
 * or cancelling drops whatever is still pending and reports a release. Once dragging is set, by
 * the long press or by setDrag, move and up events return false instead of scrolling until the
 * gesture ends.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.BaseScrollView;

public class DragScrollView extends BaseScrollView {
    public interface ClickListener {
        void onClick(MotionEvent motionEvent);
    }

    public interface DragListener {
        void startDrag(MotionEvent motionEvent);
    }

    public interface PressListener {
        void onPressed(MotionEvent motionEvent);
    }

    public interface UpListener {
        void onUp();
    }

    private long downTime;
    private boolean dragging = false;
    private Handler handler = new Handler();
    /**
     * Decided only on a down event and kept for the rest of the gesture, so a finger that starts
     * outside the table keeps scrolling even if it later moves over it.
     */
    private boolean inTableArea;
    private PressListener pressListener;
    private ClickListener clickListener;
    private UpListener upListener;
    private DragListener startDragListener;
    private int downX;
    private int downY;

    public DragScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN; the touch y plus scrollY is compared with the table's bounds
        // shifted by its parent's top, e.g. parent top 50, table top 20, scrollY 100 and y 30 give
        // 130, which is inside when 130 ≥ 70 and the table's bottom plus 50 ≥ 130.
        if (motionEvent.getAction() == 0) {
            View findViewById = findViewById(R.id.dragTableLayout_parent);
            View findViewById2 = findViewById(R.id.dragTableLayout);
            // Only touches inside the drag table are handled specially
            this.inTableArea = !(((float) (findViewById2.getTop() + findViewById.getTop())) > motionEvent.getY() + ((float) getScrollY())) && !(((float) (findViewById2.getBottom() + findViewById.getTop())) < motionEvent.getY() + ((float) getScrollY()));
        }
        if (this.inTableArea) {
            switch (motionEvent.getAction()) {
                case 0:
                    this.downTime = System.currentTimeMillis();
                    this.downX = (int) motionEvent.getX();
                    this.downY = (int) motionEvent.getY();
                    this.handler.post(new Runnable() {

                        MotionEvent event = motionEvent;

                        public void run() {
                            if (DragScrollView.this.pressListener != null) {
                                DragScrollView.this.pressListener.onPressed(this.event);
                            }
                        }
                    });
                    // Long press starts dragging
                    this.handler.postDelayed(new Runnable() {
                        // The long-press runnable keeps its own copy of the event through
                        // MotionEvent.obtain, since it runs 800 ms later.
                        MotionEvent event = MotionEvent.obtain(motionEvent);

                        public void run() {
                            DragScrollView.this.dragging = true;
                            if (DragScrollView.this.startDragListener != null) {
                                DragScrollView.this.startDragListener.startDrag(this.event);
                            }
                        }
                    }, 800);
                    break;
                // Up (1) and cancel (3): pending press and long-press runnables are dropped before
                // onUp, so a drag can no longer start after the finger lifts.
                case 1:
                case 3:
                    this.handler.removeCallbacksAndMessages(null);
                    if (this.upListener != null) {
                        this.upListener.onUp();
                    }
                    // A tap needs under 200 ms and under 10 px of travel on each axis, e.g. down
                    // at (100,200) and up 150 ms later at (105,208) posts a click.
                    if (System.currentTimeMillis() - this.downTime < 200 && Math.abs(this.downX - motionEvent.getX()) < 10.0f && Math.abs(this.downY - motionEvent.getY()) < 10.0f) {
                        this.handler.post(new Runnable() {

                            MotionEvent event = motionEvent;

                            public void run() {
                                if (DragScrollView.this.clickListener != null) {
                                    DragScrollView.this.clickListener.onClick(this.event);
                                }
                            }
                        });
                    }
                    // While dragging, up returns false without reaching the scroll view, and the
                    // flag is cleared for the next gesture.
                    if (this.dragging) {
                        this.dragging = false;
                        return false;
                    }
                    return super.onTouchEvent(motionEvent);
                // Move (2): leaving the 10 px box around the down point before the long press
                // fires cancels it and ends the press, e.g. moving from (100,200) to (112,200).
                case 2:
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    if (!this.dragging && (Math.abs(x - this.downX) > 10 || Math.abs(y - this.downY) > 10)) {
                        this.handler.removeCallbacksAndMessages(null);
                        if (this.upListener != null) {
                            this.upListener.onUp();
                        }
                    }
                    if (this.dragging) {
                        return false;
                    }
                    break;
            }
            return super.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The fragment calls this with false when a long press finds no item, so the rest of the
     * gesture scrolls normally.
     */
    public void setDrag(boolean z) {
        this.dragging = z;
    }

    public void setPressListener(PressListener pressListener) {
        this.pressListener = pressListener;
    }

    public void setStartDragListener(DragListener dragListener) {
        this.startDragListener = dragListener;
    }

    public void setUpListener(UpListener upListener) {
        this.upListener = upListener;
    }
}
