/*
 * Shows one shared drop-down popup with four mutually exclusive condition options below an anchor
 * view and reports the chosen index to a listener. createPopupView must run before show, because
 * show reads the option views and content it builds; the window is created without content and
 * only receives it in show. The last choice persists in selectedIndex across showings, and the
 * anchor's selected state is cleared whenever the popup is dismissed.
 */
package cn.branonex.baojia.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.branonex.baojia.R;

import java.util.ArrayList;
import java.util.List;

public class BestConditionPopup {
    private PopupWindow popupWindow;
    private static BestConditionPopup instance;
    private LayoutInflater inflater;
    private View popupContent;
    private List<View> optionViews;
    private View rootView;
    private int selectedIndex = 0;//默认选中下标为0
    /**
     * Only a hand-off value for the click listeners built in show.
     */
    private int currentSelectIndex;

    private BestConditionPopup(Context context) {
        this.inflater = LayoutInflater.from(context);
        // The width is widened to match the parent by setWindowLayoutMode on the next line; true
        // makes the window focusable.
        this.popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (rootView != null) rootView.setSelected(false);
            }
        });
    }


    /**
     * The first Context passed builds the instance and its inflater; contexts passed on later
     * calls are ignored.
     */
    public static BestConditionPopup getInstance(Context context) {
        if (BestConditionPopup.instance == null) {
            synchronized (BestConditionPopup.class) {
                if (BestConditionPopup.instance == null) {
                    BestConditionPopup.instance = new BestConditionPopup(context);
                }
            }
        }
        return BestConditionPopup.instance;
    }

    private void selectOption(int index) {
        for (int i = 0; i < optionViews.size(); i++) {
            optionViews.get(i).setSelected(false);
        }
        optionViews.get(index).setSelected(true);
    }

    public void createPopupView() {
        /*最佳车况*/
        popupContent = inflater.inflate(R.layout.bj_popup_pick_price_best_condition, null);
        optionViews = new ArrayList<View>();
        optionViews.add(popupContent.findViewById(R.id.series1));
        optionViews.add(popupContent.findViewById(R.id.series2));
        optionViews.add(popupContent.findViewById(R.id.series3));
        optionViews.add(popupContent.findViewById(R.id.series4));

        View shadow = popupContent.findViewById(R.id.bj_holder);

        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    if (rootView != null) rootView.setSelected(false);
                }
            }
        });
    }

    public void show(View rootView, final OnConditionSelectedListener listener) {
        this.rootView = rootView;
        // Re-highlights the option chosen last time, or option 0 before any choice.
        selectOption(selectedIndex);
        for (int i = 0; i < optionViews.size(); i++) {
            currentSelectIndex = i;
            optionViews.get(i).setOnClickListener(new View.OnClickListener() {
                // The field initializer copies the loop's current index as each listener is
                // created, so every listener keeps its own position, 0 to 3.
                int position =  currentSelectIndex;
                @Override
                public void onClick(View v) {
                    // Clicking the option that is already selected does nothing and leaves the
                    // popup open.
                    if (!optionViews.get(position).isSelected()) {
                            selectOption(position);
                            popupWindow.dismiss();
                            listener.onOptionSelected(position);
                            // Stored after the callback, so the next show highlights this option.
                            selectedIndex = position;
                    }
                }
            });
        }

        popupWindow.setContentView(popupContent);
        // Anchored under rootView with a one-pixel vertical offset.
        popupWindow.showAsDropDown(rootView, 0, 1);
    }

    public interface OnConditionSelectedListener {
        void onOptionSelected(int index);
    }

}
