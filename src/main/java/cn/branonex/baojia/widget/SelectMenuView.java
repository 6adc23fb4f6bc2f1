/*
 * Renders a horizontal strip of equal-width menu tabs, each a label plus an open/close arrow, with
 * one-pixel dividers between them. setMenuItems builds the tabs from a string array. Tapping a tab
 * toggles its selected state and reports the tab's position and new state to the
 * OnMenuSelectListener. Label TextViews are kept in creation order so setMenuText can rename a tab
 * later, and that list is dropped when the view is detached from the window.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectMenuView extends LinearLayout {
    /**
     * Kept from the constructor and used to create every child view.
     */
    private Context context;
    private LinearLayout radioGroup;
    private OnMenuSelectListener menuSelectListener;
    /**
     * Set to a tab when it is switched on and cleared when a tab is switched off; switching one
     * tab on does not switch the others off.
     */
    private View selectedView;

    public SelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SelectMenuView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated without a parent and then added, so the layout root's own layout attributes are
        // not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.bj_widget_select_menu_view, null);
        radioGroup = (LinearLayout)contentView.findViewById(R.id.radioGroup);
        addView(contentView);
    }

    /**
     * Null or empty arrays are ignored; otherwise tabs are appended to any already in the row,
     * with a divider after every entry except the last.
     */
    public void setMenuItems(String[] menus) {
        if (menus == null || menus.length == 0) {
            return;
        }
        for (int i = 0; i < menus.length; i++) {
            View view = createMenuItem(menus[i], i);
            // An empty entry yields no tab but still gets a divider and keeps its slot in the
            // position numbering, so each tab reports its array index.
            if (view != null) {
                radioGroup.addView(view);
            }
            if (i != menus.length - 1) {
                radioGroup.addView(createDivider());
            }
        }
    }

    private View createMenuItem(String menuItem, final int position) {
        if (TextUtils.isEmpty(menuItem)) {
            return null;
        }
        LinearLayout radioLayout = new LinearLayout(context);
        // Zero width with weight 1 makes every tab take an equal share of the row width.
        LayoutParams linearParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        linearParams.weight = 1;
        radioLayout.setLayoutParams(linearParams);
        radioLayout.setGravity(Gravity.CENTER);
        radioLayout.setOrientation(LinearLayout.HORIZONTAL);
        radioLayout.setClickable(true);
        radioLayout.setBackgroundResource(R.drawable.bj_selector_shape_radiobtn);
        radioLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //两个View共享一个click事件，这样点击谁都会有反应
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectedView = null;
                } else {
                    v.setSelected(true);
                    selectedView =v;
                }
                if (menuSelectListener != null) {
                    menuSelectListener.onMenuSelect(v, position, v.isSelected());
                }
            }
        });

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.rightMargin = DensityUtils.dp(5.0F);
        textView.setLayoutParams(textParams);
        int verticalPadding = DensityUtils.dp(10.0F);
        textView.setPadding(0, verticalPadding, 0, verticalPadding);
        textView.setTextAppearance(context, R.style.bj_selectmeutext);
        textView.setText(menuItem);
        textView.setMaxEms(6);
        textView.setSingleLine();
        // Label and arrow mirror the parent's pressed and selected state, so state-based drawables
        // and colours on them follow the tab's toggle.
        textView.setDuplicateParentStateEnabled(true);
        // Created lazily here, so the list comes back if tabs are built again after
        // onDetachedFromWindow cleared it; its indexes count only the non-empty menu entries.
        if (tabTextViews == null) {
            tabTextViews = new ArrayList<>();
        }
        tabTextViews.add(textView);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.bj_selector_select_menu_open_close);
        imageView.setDuplicateParentStateEnabled(true);

        radioLayout.addView(textView);
        radioLayout.addView(imageView);
        return radioLayout;
    }

    private View createDivider() {
        View view = new View(getContext());
        // One pixel wide and as tall as the row.
        LinearLayout.LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.bj_divider));
        return view;
    }

    private List<TextView> tabTextViews;

    /**
     * Ignores empty text and out-of-range indexes; index counts the tabs actually created, which
     * matches the array index only when no entry was empty.
     */
    public void setMenuText(int index, String text) {
        if (tabTextViews != null && !TextUtils.isEmpty(text) && index >= 0 && index < tabTextViews.size()) {
            tabTextViews.get(index).setText(text);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the list is null, so setMenuText does nothing until new tabs are created.
        if (tabTextViews != null) {
            tabTextViews.clear();
            tabTextViews = null;
        }
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.menuSelectListener = listener;
    }

    public interface OnMenuSelectListener {

        void onMenuSelect(View v, int position, boolean isSelect);
    }

}
