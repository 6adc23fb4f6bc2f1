/*
 * Shows one process-wide popup that lists four selectable conditions below an anchor view.
 * getInstance builds the window, initView must then inflate the content and collect the four
 * option views, and show wires their clicks and displays the popup. selectedIndex survives between
 * shows, so the last choice is highlighted on reopening. Any dismissal clears the anchor's
 * selected state.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.branonex.baojia.R;

import java.util.ArrayList;
import java.util.List;

public class ConditionPopupWindow {

    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    /**
     * The last confirmed choice, always 0–3; it changes only after the listener has run.
     */
    private int selectedIndex = 0;
    private View popupView;
    private List<View> conditionViews;
    private View anchorView;

    public interface OnConditionSelectedListener {
        void onSelected(int whichIndex);
    }

    private static ConditionPopupWindow instance;

    private ConditionPopupWindow(Context context) {
        inflater = LayoutInflater.from(context);
        // popupView is still null here, and the window is created focusable; the real content is
        // set in show, after initView has inflated it.
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (anchorView != null) {
                    anchorView.setSelected(false);// 恢复
                }
            }
        });

    }

    /**
     * The first caller's context is kept for the singleton's lifetime; later contexts are ignored.
     */
    public static ConditionPopupWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (ConditionPopupWindow.class) {
                if (instance == null) {
                    instance = new ConditionPopupWindow(context);
                }
            }
        }
        return instance;
    }

    /**
     * Clears every option, then marks one, so exactly one is selected; index must be below the
     * option count of 4.
     */
    private void selectIndex(int index) {
        for (int i = 0; i < conditionViews.size(); i++) {
            View itmeView = conditionViews.get(i);
            itmeView.setSelected(false);
        }
        View itmeView = conditionViews.get(index);
        itmeView.setSelected(true);
    }

    /**
     * Must run before show; calling it again re-inflates the layout and replaces the option views.
     */
    public void initView() {
        popupView = inflater.inflate(R.layout.bj_popup_pick_price_best_condition, null);
        conditionViews = new ArrayList<View>();

        conditionViews.add(popupView.findViewById(R.id.series1));
        conditionViews.add(popupView.findViewById(R.id.series2));
        conditionViews.add(popupView.findViewById(R.id.series3));
        conditionViews.add(popupView.findViewById(R.id.series4));


        // Tapping the holder area dismisses the popup, and the dismiss listener also clears the
        // anchor.
        View holder = popupView.findViewById(R.id.bj_holder);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    if (anchorView != null) {
                        anchorView.setSelected(false);// 恢复
                    }
                }
            }
        });
    }

    private int pendingIndex;

    public void show(View anchor, final OnConditionSelectedListener listener) {
        this.anchorView = anchor;
        selectIndex(selectedIndex);

        for (int i = 0; i < conditionViews.size(); i++) {
            // Each new listener copies pendingIndex into its own index field at creation, so each
            // option keeps its own position rather than the loop's final value.
            pendingIndex = i;

            conditionViews.get(i).setOnClickListener(new View.OnClickListener() {
                int index = pendingIndex;

                @Override
                public void onClick(View v) {


                    View itmeView = conditionViews.get(index);
                    // Tapping the current choice leaves the popup open and does not notify the
                    // listener.
                    if (itmeView.isSelected()) {
                        return;
                    }
                    selectIndex(index);
                    popupWindow.dismiss();
                    listener.onSelected(index);
                    selectedIndex = index;
                }
            });
        }

        popupWindow.setContentView(popupView);
        // Shown 1 pixel below the anchor's bottom edge.
        popupWindow.showAsDropDown(anchor, 0, 1);
    }


}
