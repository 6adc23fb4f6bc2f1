/*
 * Shows a bottom-anchored, full-width dialog that lists ReportReason items, plus a cancel button
 * that dismisses it. layoutType picks the presentation: 0 builds a three-column grid of icons with
 * white text above their labels, and any other value builds a single-column list of full-width
 * rows. Taps report the item's position to the ItemClickListener. Title, type and items are read
 * once, when onCreate runs setupContent, so they must be set before the dialog is first shown.
 */
package com.dratetia.libraries.clui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.dialog.model.ReportReason;
import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GridDialog extends Dialog {

    /**
     * Used only when layoutType is 0; every other type uses a single column.
     */
    public final int columnCount = 3;                  //列数

    private Resources resources;
    private ItemAdapter adapter;
    private List<ReportReason> items;
    private TextView titleView;
    private GridView buttonGrid;
    private Button cancelButton;
    private ItemClickListener clickListener;
    private String title;
    /**
     * Only stored and returned through setIndex and getIndex; the dialog itself never reads it.
     */
    private int index;
    /**
     * A color resource id, resolved in setupContent; 0 keeps the layout's own title color.
     */
    private int titleColor;
    private int layoutType;

    class ItemAdapter extends BaseAdapter {

        private List<ReportReason> items = new ArrayList<>();

        public ItemAdapter(List<ReportReason> items) {
            // A null list leaves the empty list in place, so getCount returns 0; a non-null list
            // is the dialog's own items reference, not a copy.
            if (items != null) this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public ReportReason getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Grid cells are built anew for each position; in list mode a supplied convertView
            // frame is reused and its contents and click listener are rebound to this position.
            View ret = convertView;
            if (layoutType == 0) {
                ret = createItemView(getItemAt(position), position);
            } else {
                // In list mode the item view is wrapped in a full-width frame with a selector
                // background, so the whole row shows press feedback and takes the click.
                if (convertView == null) {
                    ret = new FrameLayout(getContext());
                    ret.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    ret.setBackgroundResource(R.drawable.clui_selector_titlebar_item_bg);
                } else {
                    ((FrameLayout) ret).removeAllViews();
                }
                ReportReason item = attachView(getItemAt(position));
                // A hidden item's text view becomes GONE, but its frame is still added to the
                // list.
                if (item.isVisible()) {
                    item.getView().setVisibility(View.VISIBLE);
                } else {
                    item.getView().setVisibility(View.GONE);
                }
                ((FrameLayout) ret).addView(item.getView());
                ret.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) clickListener.onClickPb(position);
                    }
                });
            }
            return ret;
        }
    }

    private class ItemTextView extends AppCompatTextView {


        public ItemTextView(Context context) {
            // A drawable id of 0 means no drawable beside the text.
            this(context, 0);
        }

        public ItemTextView(Context context, int drawableResId) {
            super(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            setLayoutParams(layoutParams);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            setTextColor(getResources().getColor(android.R.color.black));
            setShadowLayer(0.1f, 0.5f, 0.5f, 0);
            setBackgroundColor(Color.TRANSPARENT);
            // The icon goes on the right of the text; only the third of the four slots is used.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
            setCompoundDrawablePadding(DensityUtils.dpToPx(3));
            setPadding(0, DensityUtils.dpToPx(8), 0, DensityUtils.dpToPx(8));
        }

    }

    public interface ItemClickListener {
        void onClickPb(int which);
    }

    public GridDialog(Context context, int theme) {
        super(context, theme);
    }

    public GridDialog(Context context, List<ReportReason> items) {
        // Without an explicit type the dialog uses type 1, the single-column list.
        this(context, 1, items);
    }

    public GridDialog(Context context, int type, List<ReportReason> items) {
        this(context, type, null, items);
    }

    public GridDialog(Context context, int type, String title, List<ReportReason> items) {
        // Every path through these constructors applies the clui_dialogUpdateTheme style; a null
        // title leaves the title view hidden.
        this(context, R.style.clui_dialogUpdateTheme);
        layoutType = type;
        this.items = items;

        if (title != null) {
            this.title = title;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.clui_widget_generic_in_down_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        buttonGrid = (GridView) findViewById(R.id.dialog_btn_box);
        // A transparent cache hint and background stop the grid from painting a solid color behind
        // items while it scrolls.
        buttonGrid.setCacheColorHint(0);
        buttonGrid.setDrawingCacheBackgroundColor(0);
        cancelButton = (Button) findViewById(R.id.dialog_cance_btn);
        resources = getContext().getResources();
        // setupContent must run after the findViewById calls and the resources lookup, because it
        // and the views it builds use those fields.
        setupContent();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Bottom gravity with MATCH_PARENT width makes the dialog span the screen's bottom edge;
        // setAttributes is needed to apply the modified width.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void setupContent() {
        if (layoutType == 0) {
            buttonGrid.setNumColumns(columnCount);
        } else {
            buttonGrid.setNumColumns(1);
        }

        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (titleColor != 0) {
            titleView.setTextColor(getContext().getResources().getColor(titleColor));
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new ItemAdapter(items);
        buttonGrid.setAdapter(adapter);
        // The grid itself is disabled; item clicks arrive only through the OnClickListeners set on
        // each item view.
        buttonGrid.setEnabled(false);
    }

    private ReportReason attachView(ReportReason item) {
        if (item == null) return null;
        View tv;

        // An icon is added only for a positive resource id, and the text color is overridden only
        // for a nonzero one.
        if (item.getIconRes() > 0) {
            tv = new ItemTextView(getContext(), item.getIconRes());
        } else
            tv = new ItemTextView(getContext());

        if (item.getTextColorRes() != 0) {
            ((ItemTextView) tv).setTextColor(resources.getColor(item.getTextColorRes()));
        }

        ((ItemTextView) tv).setText(item.getText());
        tv.setFocusable(false);
        // Storing the view on the item lets getView read it back through item.getView().
        item.setView(tv);
        return item;
    }

    /**
     * Grid-mode cell: 12sp white text centered under its icon, which is set as the top drawable. A
     * null item gives a null view.
     */
    private View createItemView(final ReportReason item, final int position) {
        TextView itemView = null;
        if (item != null) {
            itemView = new TextView(getContext());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            itemView.setCompoundDrawablePadding(DensityUtils.dpToPx(3));
            if (item.getIconRes() > 0) {
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
            }
            itemView.setTextColor(resources.getColor(android.R.color.white));
            itemView.setShadowLayer(0, 0, 0, 0);
            itemView.setText(item.getText());
            itemView.setGravity(android.view.Gravity.CENTER);
            // The listener reports the position passed into getView, not a lookup from the view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClickPb(position);
                    }
                }
            });

            item.setView(itemView);
        }
        return itemView;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitleText(String text) {
        this.title = text;
    }

    /**
     * 获取index所在位置item的id
     */
    public int getItemIdAt(int index) {
        // A null list or an index outside 0 to size-1 returns -1; for example, with 3 items, index
        // 3 returns -1.
        if (items != null) {
            if (index >= 0 && index < items.size()) {
                return items.get(index).getId();
            } else
                new IndexOutOfBoundsException("index 超过范围");
        }
        return -1;
    }

    /**
     * 获取index位置的text
     */
    public String getItemTextAt(int index) {
        // Same bounds rule as getItemIdAt, but an out-of-range index or a null list returns null.
        if (items != null) {
            if (index >= 0 && index < items.size()) {
                return items.get(index).getText();
            } else
                new IndexOutOfBoundsException("index 超过范围");
        }
        return null;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
