/*
 * Base fragment for a draggable grid screen: subclasses supply the layout, the floating drag view
 * and how item views look when pressed or reset. It wires DragScrollView's press, release, click
 * and long-press callbacks to hit tests against the table's item list, which it shares with
 * DragTableLayout through refreshItems. A long press on an item that findItemAt accepts starts the
 * delete icon's slide-in, vibrates, and adds the drag view to the window at the item's screen
 * position. It then hides the item's own view. The root view is inflated once and reused across
 * view recreations.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.chelunhui.widget.ScrollViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DragTableViewFragment<T> extends Fragment {

    protected DragTableLayout<T> tableLayout;
    private Handler handler = new Handler();
    private ScrollViewContainer scrollContainer;
    protected DragScrollView scrollView;
    protected View rootView;
    /**
     * Same list object as DragTableLayout's items after refreshItems; empty until the adapter's
     * first setItems.
     */
    private List<DragTableItem<T>> items = new ArrayList<>();
    private Map<DragTableItem<T>, Animator> animators = new HashMap<>();

    private DragTableItem<T> dragItem = null;
    protected int screenWidth;

    /**
     * Offset subtracted from the item's screen position when placing the drag view; the default 30
     * is replaced by a dimension resource in onCreate.
     */
    protected int margin = 30;

    public WindowManager windowManager;
    /**
     * Window parameters shared by every drag and passed to prepareDragView before each addView.
     */
    public WindowManager.LayoutParams layoutParams;

    private View dragView;

    private int dragIndex;

    /**
     * Distance from the item's top-left corner on screen to the touch point at drag start.
     */
    private int touchOffsetX;

    private int touchOffsetY;

    private int itemHeight;

    /**
     * Item whose view currently shows the pressed look; onItemReleased resets that view and clears
     * this field.
     */
    private DragTableItem<T> pressedItem;

    protected ImageView deleteView;

    private Animation showAnimation;

    private Animation hideAnimation;

    protected abstract View createDragView();

    protected abstract int getLayoutId();

    protected abstract void bindDragView(View view);

    protected abstract void prepareDragView(View view, DragTableItem<T> dragTableItem, WindowManager.LayoutParams layoutParams2);

    protected abstract void resetItemView(View view);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.margin = getResources().getDimensionPixelSize(R.dimen.clcom_chelunhui_myforum_bg_margin);
        this.windowManager = getActivity().getWindowManager();
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.layoutParams.width = -2;
        this.layoutParams.height = -2;
        // Flags 128, 256 and 512 are FLAG_KEEP_SCREEN_ON, FLAG_LAYOUT_IN_SCREEN and
        // FLAG_LAYOUT_NO_LIMITS, and format -3 is PixelFormat.TRANSLUCENT, so the overlay can be
        // placed anywhere over the screen with an alpha-capable surface.
        this.layoutParams.flags = 128 | 256 | 512;
        this.layoutParams.format = -3;
        this.layoutParams.windowAnimations = 0;
        this.dragView = createDragView();
        this.screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.itemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.clcom_navigation_bar_item_height);
        this.showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.clcom_translate_in_top);
        this.showAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            // The delete icon becomes visible only after the slide-in finishes; these listeners
            // dereference deleteView, which setDeleteIv supplies.
            public void onAnimationEnd(Animation animation) {
                DragTableViewFragment.this.deleteView.setVisibility(View.VISIBLE);
            }
        });
        this.hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.clcom_translate_out_top);
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                DragTableViewFragment.this.deleteView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        // Inflated once; later calls return the same root, which onDestroyView detaches from its
        // old parent so it can be attached again.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(getLayoutId(), null);
            this.scrollView = (DragScrollView) this.rootView.findViewById(R.id.dragScrollView);
            this.scrollContainer = (ScrollViewContainer) this.rootView.findViewById(R.id.scrollViewContainer);
            this.scrollView.setPressListener(new DragScrollView.PressListener() {
                public void onPressed(MotionEvent motionEvent) {
                    onItemPressed(motionEvent);
                }
            });
            this.scrollView.setUpListener(new DragScrollView.UpListener() {
                public void onUp() {
                    onItemReleased();
                }
            });
            this.scrollView.setClickListener(new DragScrollView.ClickListener() {
                public void onClick(MotionEvent motionEvent) {
                    onItemClick(motionEvent);
                }
            });
            this.scrollView.setStartDragListener(new DragScrollView.DragListener() {
                public void startDrag(MotionEvent motionEvent) {
                    beginDrag(motionEvent);
                }
            });
            this.tableLayout = (DragTableLayout<T>) this.rootView.findViewById(R.id.dragTableLayout);
            // initViews runs after tableLayout is found, so subclasses can attach the adapter
            // there.
            initViews();
        }
        return this.rootView;
    }

    protected abstract void initViews();

    private void onItemPressed(MotionEvent motionEvent) {
        DragTableItem<T> findItemAt = findItemAt(false, (int) motionEvent.getX(), (int) motionEvent.getY());
        if (findItemAt != null) {
            this.pressedItem = findItemAt;
            bindDragView(findItemAt.getView());
        }
    }

    private void onItemReleased() {
        if (this.pressedItem != null) {
            resetItemView(this.pressedItem.getView());
            this.pressedItem = null;
        }
    }

    /**
     * A tap resets the pressed look and reports the item's index in the shared list to
     * onItemMoved.
     */
    private void onItemClick(MotionEvent motionEvent) {
        DragTableItem<T> findItemAt = findItemAt(false, (int) motionEvent.getX(), (int) motionEvent.getY());
        if (findItemAt != null) {
            resetItemView(findItemAt.getView());
            onItemMoved(this.items.indexOf(findItemAt), findItemAt.getView());
        }
    }

    private void beginDrag(MotionEvent motionEvent) {
        // The container is told a drag is under way before the hit test, and both it and the
        // scroll view are released again when no item is found.
        if (this.scrollContainer != null) {
            this.scrollContainer.setDrag(true);
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        this.dragItem = findItemAt(true, x, y);
        if (this.dragItem == null) {
            this.scrollView.setDrag(false);
            if (this.scrollContainer != null) {
                this.scrollContainer.setDrag(false);
                return;
            }
            return;
        }
        this.pressedItem = this.dragItem;
        if (this.deleteView != null) {
            this.deleteView.startAnimation(this.showAnimation);
        }
        this.dragIndex = this.items.indexOf(this.dragItem);
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
        // Example: an item at screen (200,600) touched at (230,640) with margin 30 gives offsets
        // (30,40) and places the drag view at (170,570).
        int[] iArr = new int[2];
        this.dragItem.getView().getLocationOnScreen(iArr);
        this.touchOffsetX = x - iArr[0];
        this.touchOffsetY = y - iArr[1];
        this.layoutParams.x = iArr[0] - this.margin;
        this.layoutParams.y = iArr[1] - this.margin;
        prepareDragView(this.dragView, this.dragItem, this.layoutParams);
        this.windowManager.addView(this.dragView, this.layoutParams);
        // The original view is hidden 100 ms after the drag view is added to the window.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                hideItemView();
            }
        }, 100);
    }

    private void hideItemView() {
        this.dragItem.getView().setVisibility(View.INVISIBLE);
    }

    public void setDeleteIv(ImageView imageView) {
        this.deleteView = imageView;
    }

    @Override
    public void onDestroyView() {
        // A non-null parent means the drag view is still attached to the window, so it is removed
        // before the fragment's view goes away.
        if (!(this.dragView.getParent() == null || this.windowManager == null)) {
            this.windowManager.removeView(this.dragView);
        }
        if (!(this.rootView == null || this.rootView.getParent() == null)) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        super.onDestroyView();
    }

    public void refreshItems() {
        // Keeps a reference to the layout's list, not a copy, so later rebuilds that clear and
        // refill it are seen here too.
        this.items = this.tableLayout.getViewItems();
    }

    /**
     * Hook for subclasses, called with the tapped item's index and view; does nothing here.
     */
    protected void onItemMoved(int i, View view) {
    }

    // Returns the last item under the given screen point; when dragging, items flagged by isDraggable() are skipped
    private DragTableItem<T> findItemAt(boolean z, float f, float f2) {
        DragTableItem<T> dragTableItem = null;
        // Screen positions are refreshed for every item on each call, since scrolling moves them,
        // before the strict-bounds test.
        for (int i = 0; i < this.items.size(); i++) {
            int[] iArr = new int[2];
            DragTableItem<T> dragTableItem2 = this.items.get(i);
            dragTableItem2.getView().getLocationOnScreen(iArr);
            dragTableItem2.setScreenLeft(iArr[0]);
            dragTableItem2.setScreenTop(iArr[1]);
            if ((!z || !dragTableItem2.isDraggable()) && dragTableItem2.contains(f, f2)) {
                dragTableItem = dragTableItem2;
            }
        }
        return dragTableItem;
    }
}
