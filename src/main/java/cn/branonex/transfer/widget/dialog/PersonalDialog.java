/*
 * Shows a list of DialogItem entries as buttons in a dialog pinned full-width to the bottom of the
 * screen, with an optional title, a cancel view and an optional license image. Constructors only
 * store the title, color, mode and items. onCreate inflates the layout, loads the license image
 * when showLicense is set, and calls refresh, which builds a ButtonAdapter over the items. Layout
 * mode 0 gives a three-column grid of icon-over-text buttons, and any other mode gives one column
 * of full-width rows. A click on an entry reports its position to ItemClickListener.onItemClick,
 * and the cancel view reports onCancel and then dismisses.
 */
package cn.branonex.transfer.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.transfer.R;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class PersonalDialog extends Dialog {

    private TextView cancelView;
    private GridView buttonGrid;
    
    private ButtonAdapter adapter;
    /**
     * Read at click time, so setListener may be called before or after show. While it is null,
     * entry clicks are ignored, but cancel still dismisses.
     */
    private ItemClickListener listener;
    
    private int layoutMode;
    private String title;
    /**
     * A color resource id; 0 means the title uses common_blue.
     */
    private int titleColor;
    private List<DialogItem> items;
    private TextView titleView;
    private ImageView licenseView;
    /**
     * Read only in onCreate: the license image is requested only if this is true at that moment.
     */
    private boolean showLicense;
    private String licenseUrl;
    private Resources resources;
    public final int columnCount = 3;

    public PersonalDialog(Context context, int theme) {
        super(context, theme);
    }

    public PersonalDialog(Context context, String title, int titleColor, List<DialogItem> items) {
        // Uses the update theme and mode 1, so entries appear as single-column rows. titleColor is
        // set after the chained constructor returns, which works because it is only read in
        // onCreate.
        this(context, R.style.dialogUpdateTheme, 1, title, items);
        this.titleColor = titleColor;
    }
    
    public PersonalDialog(Context context, int theme, int mode, String title, List<DialogItem> items) {
        this(context, theme);
        this.layoutMode = mode;
        this.items = items;
        if (title != null) {
            this.title = title;
        }
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_personal_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title_tv);
        buttonGrid = (GridView) findViewById(R.id.dialog_btn_box);
        // A zero cache color hint and drawing cache background keep the grid transparent, so the
        // dialog background shows through while scrolling.
        buttonGrid.setCacheColorHint(0);
        buttonGrid.setDrawingCacheBackgroundColor(0);
        cancelView = (TextView) findViewById(R.id.dialog_cance_btn);
        licenseView = (ImageView) findViewById(R.id.license_img);
        if (showLicense) {
            licenseView.setVisibility(View.VISIBLE);
            // The image starts visible and is hidden if loading fails; setResource is overridden
            // so the loaded drawable goes straight into licenseView.
            ImageLoader.display(getContext(), new DisplayOptions.ImageRequestBuilder()
                    .url(licenseUrl)
                    .target(new ImageViewTarget<GlideDrawable>(licenseView) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            licenseView.setVisibility(View.GONE);
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            licenseView.setVisibility(View.VISIBLE);
                            super.onResourceReady(resource, animation);
                        }

                        @Override
                        protected void setResource(GlideDrawable resource) {
                            licenseView.setImageDrawable(resource);
                        }
                    })
                    .build());
        }
        // Must be set before refresh, because prepareItem and createButtonView read colors through
        // it.
        resources = getContext().getResources();
        refresh();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Applies mode, title and color to the views found in onCreate and rebuilds the adapter, so it
     * only works after those views exist.
     */
    private void refresh() {
        if (layoutMode == 0) {
            buttonGrid.setNumColumns(3);
        } else {
            buttonGrid.setNumColumns(1);
        }
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // The four-argument constructor can pass a nonzero color resource, which is used here; the
        // other constructors leave 0, which gives common_blue.
        if (titleColor != 0) {
            titleView.setTextColor(getContext().getResources().getColor(titleColor));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.common_blue));
        }
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onCancel fires before dismiss, and dismiss happens even with no listener set.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        adapter = new ButtonAdapter(items);
        buttonGrid.setAdapter(adapter);
        // Entry clicks are handled by the listeners set on each built view, not by the grid.
        buttonGrid.setEnabled(false);
    }

    class ButtonAdapter extends BaseAdapter {

        /**
         * A null list leaves this empty, so getCount is 0. A non-null list is kept by reference,
         * not copied.
         */
        private List<DialogItem> items = new ArrayList<DialogItem>();

        public ButtonAdapter(List<DialogItem> items) {
            if (items != null)
                this.items = items;
        }

        public DialogItem getItemAt(int position) {
            return items.get(position);
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Mode 0 returns createButtonView's bare TextView. Other modes wrap an ItemTextView in a
         * FrameLayout row with the selector background, and the whole row reports the click.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each view holds its own item text and click position, so a recycled view is not
            // reused and a new view is built for every position.
            convertView = null;
            if (convertView == null) {

                if (layoutMode == 0) {
                    DialogItem item = getItemAt(position);
                    return createButtonView(item, position);
                } else {
                    FrameLayout buttonView = new FrameLayout(getContext());
                    buttonView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    buttonView.setBackgroundResource(R.drawable.selector_personal_btn_bg);
                    // Entries must be non-null here: prepareItem returns null for a null entry,
                    // and the next line reads from the result.
                    DialogItem item = prepareItem(getItemAt(position));
                    if (item.isVisible()) {
                        item.getView().setVisibility(View.VISIBLE);
                    } else {
                        item.getView().setVisibility(View.GONE);
                    }
                    buttonView.addView(item.getView());

                    buttonView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (PersonalDialog.this.listener != null) {
                                PersonalDialog.this.listener.onItemClick(position);
                            }
                        }
                    });
                    return buttonView;
                }
            }

            return convertView;
        }

    }

    /**
     * Builds a fresh ItemTextView for the entry and stores it on the item, replacing any view from
     * an earlier getView call; a null entry returns null.
     */
    private DialogItem prepareItem(DialogItem item) {
        if (item == null)
            return null;

        ItemTextView textView;
        // Only a positive resource id is treated as an icon, and it is drawn to the right of the
        // text.
        if (item.getIconRes() > 0) {
            textView = new ItemTextView(getContext(), item.getIconRes());
        } else {
            textView = new ItemTextView(getContext());
        }
        // A zero color resource keeps ItemTextView's default forum_dan_blue.
        if (item.getTextColorRes() != 0) {
            textView.setTextColor(resources.getColor(item.getTextColorRes()));
        }
        
        textView.setText(item.getText());
        textView.setFocusable(false);
        item.setView(textView);

        return item;
    }
    
    /**
     * Builds the mode-0 grid cell: a 12sp white centered TextView, with the icon (if its id is
     * positive) drawn above the text and 3dp between them. A null entry yields null, and no view
     * is stored.
     */
    private View createButtonView(DialogItem item, final int position) {
        TextView view = null;
        if (item != null) {
            view = new TextView(getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setCompoundDrawablePadding(DensityUtils.dp(3));
            if (item.getIconRes() > 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
            }
            view.setTextColor(resources.getColor(R.color.white));
            view.setShadowLayer(0, 0, 0, 0);
            view.setText(item.getText());
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (PersonalDialog.this.listener != null) {
                        PersonalDialog.this.listener.onItemClick(position);
                    }
                }
            });
            item.setView(view);
        }
        return view;
    }

    @SuppressLint("ViewConstructor")
    private class ItemTextView extends AppCompatTextView {

        public ItemTextView(Context context) {
            this(context, 0);
        }

        @SuppressWarnings("deprecation")
        public ItemTextView(Context context, int drawId) {
            super(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            setLayoutParams(lp);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            setTextColor(getResources().getColor(R.color.forum_dan_blue));
            setBackgroundColor(0);
            // drawId sits at the right of the text; 0 means no drawable, which is what the
            // one-argument constructor passes.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, drawId, 0);
            setCompoundDrawablePadding(DensityUtils.dp(3));
            setPadding(0, DensityUtils.dp(8), 0, DensityUtils.dp(8));
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
    
    /**
     * Called on clicks from the dialog's views: onItemClick with the entry's index in the items
     * list, and onCancel only from the cancel view, just before dismiss.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
        void onCancel();
    }
}
