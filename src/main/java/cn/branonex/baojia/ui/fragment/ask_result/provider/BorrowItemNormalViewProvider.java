/*
 * Turns one loan offer (LoanInfo.LoanItem) into a list row: amount, rate, optional corner label,
 * tag chips, a name line with an optional red badge, a logo image and an optional footer strip of
 * FooterAppView entries. onCreateViewHolder inflates the layout and caches its child views in
 * ViewHolder; onBindViewHolder then fills them through bindLoanItem, which hands off to bindTags,
 * bindTip and onItemClick. Rows are recycled, so every bind must set or reset each view it
 * controls.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.LoanInfo;
import cn.branonex.baojia.ui.widget.FooterAppView;
import cn.branonex.baojia.ui.widget.TriangleLabelView;
import cn.branonex.baojia.utils.UrlRouter;

import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.common.util.DensityUtils;

/**
 * 类描述：普通样式
 */
public class BorrowItemNormalViewProvider extends ItemViewProvider {

    /**
     * The cast requires a ViewHolder built by onCreateViewHolder below and an item that is a
     * LoanInfo.LoanItem; any other type throws ClassCastException.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindLoanItem((ViewHolder) holder, (LoanInfo.LoanItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
     * only so the layout's own layout params apply.
     */
    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.bj_row_loan_normal_view, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Fills every part of a recycled row from one item. A null item returns at once and leaves all
     * views as they were.
     */
    protected void bindLoanItem(final ViewHolder holder, final LoanInfo.LoanItem item) {
        if (item == null) {
            return;
        }
        holder.countView.setText(item.loanamount);
        holder.rateView.setText(item.loanrate);
        // Both branches set visibility because a reused holder may still show the label from an
        // earlier item.
        if (!TextUtils.isEmpty(item.mark)) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setPrimaryText(item.mark);
        } else {
            holder.label.setVisibility(View.GONE);
        }
        // bindTip gets item.tip as its badge text and item.name as the title text.
        bindTags(item.tags, holder.tagLayout);
        bindTip(item.tip, holder.titleLayout, item.name);
        // The logo is loaded into holder.logo from item.logo through ImageLoader, using the logo
        // view's own context.
        DisplayOptions options = new DisplayOptions.ImageRequestBuilder().url(item.logo).into(holder.logo).build();
        ImageLoader.displayImage(holder.logo.getContext(), options);
        // A new listener is set on each bind, so a click always opens the link of the item bound
        // last, not the one the holder first showed.
        holder.itemLayout.setOnClickListener(v -> onItemClick(holder, item, v));
        // lineView and footLayout are shown and hidden together, so the divider only appears when
        // there are footer entries.
        if (CollectionUtils.isNotEmpty(item.footer_app)) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.footLayout.setVisibility(View.VISIBLE);
            // Clearing first stops entries from piling up when the holder is rebound; for example,
            // two footer_app entries always give exactly two FooterAppView children, in list
            // order.
            holder.footLayout.removeAllViews();
            for (LoanInfo.FooterAppItem footerAppItem : item.footer_app) {
                FooterAppView appView = new FooterAppView(holder.itemLayout.getContext());
                appView.setData(footerAppItem.title, footerAppItem.content
                        , footerAppItem.title_color, footerAppItem.content_color);
                holder.footLayout.addView(appView);
            }
        } else {
            holder.footLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the item's link through UrlRouter with the row's context; v is not used.
     */
    private static void onItemClick(final ViewHolder holder, final LoanInfo.LoanItem item,
                                    View v) {

        UrlRouter.openUrl(holder.itemLayout.getContext(), item.link, null);
    }

    /**
     * Rebuilds the title flow: a 14sp name text, then a red-stroked 12sp badge when tag is not
     * empty. If CollectionUtils treats name as empty, it returns before clearing, and the layout
     * keeps its old children.
     */
    private void bindTip(String tag, FlowLayout layout, String name) {
        if (CollectionUtils.isEmpty(name)) {
            return;
        }
        layout.removeAllViews();

        TextView textView = new TextView(layout.getContext());
        textView.setText(name);
        textView.setTextSize(14);
        textView.setTextColor(layout.getContext().getResources().getColor(R.color.bj_text_black));
        // The 5dp right padding leaves space between the name and the badge that follows in the
        // same flow.
        textView.setPadding(0, 0, DensityUtils.dp2px(5.0F), 0);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
        layout.addView(textView);

        // The badge is added only when tag has content, so an item with a name but no tip shows
        // the name alone.
        if (CollectionUtils.isNotEmpty(tag)) {
            TextView tagView = new TextView(layout.getContext());
            tagView.setTextSize(12);
            tagView.setTextColor(Color.parseColor("#FF3939"));
            tagView.setBackground(layout.getContext().getResources().getDrawable(R.drawable.bj_shape_corner_stroke_red));
            tagView.setPadding(DensityUtils.dp2px(10.0F), 0, DensityUtils.dp2px(10.0F), DensityUtils.dp2px(1.0F));
            tagView.setText(tag);
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setGravity(Gravity.CENTER_VERTICAL);
            tagView.setLayoutParams(params);
            layout.addView(tagView);
        }
    }

    /**
     * Clears the chips of the item bound before, then adds one chip per tag in array order; a null
     * or empty array leaves the layout empty.
     */
    private void bindTags(String[] tags, FlowLayout layout) {
        layout.removeAllViews();
        if (tags == null || tags.length == 0) {
            return;
        }
        for (String tag : tags) {
            LinearLayout llTag = new LinearLayout(layout.getContext());
            // Each chip sits in its own LinearLayout whose 6dp right and 5dp bottom padding give
            // the gaps between chips and between wrapped lines of the FlowLayout.
            llTag.setPadding(0, 0, DensityUtils.dp2px(6.0F), DensityUtils.dp2px(5.0F));
            TextView textView = new TextView(layout.getContext());
            textView.setTextSize(10);
            textView.setTextColor(Color.parseColor("#EB9E0B"));
            textView.setBackgroundColor(Color.parseColor("#f9fef9"));
            textView.setText(tag);
            textView.setPadding(DensityUtils.dp2px(2.0F), 0, DensityUtils.dp2px(2.0F), 0);
            llTag.addView(textView);
            layout.addView(llTag);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        FlowLayout tagLayout;
        TextView countView;
        TextView rateView;
        LinearLayout rootLayout;
        LinearLayout tipLayout;
        FlowLayout titleLayout;
        TriangleLabelView label;
        LinearLayout footLayout;
        TextView applyView;
        RelativeLayout itemLayout;
        View lineView;

        /**
         * All lookups run once per inflated row, so binding only sets values and never searches
         * the view tree.
         */
        ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            tagLayout = (FlowLayout) itemView.findViewById(R.id.fl_tag);
            countView = (TextView) itemView.findViewById(R.id.ll_count);
            rateView = (TextView) itemView.findViewById(R.id.ll_rate);
            tipLayout = (LinearLayout) itemView.findViewById(R.id.ll_tip);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
            titleLayout = (FlowLayout) itemView.findViewById(R.id.flTitle);
            label = (TriangleLabelView) itemView.findViewById(R.id.lable);
            footLayout = (LinearLayout) itemView.findViewById(R.id.llFoot);
            applyView = (TextView) itemView.findViewById(R.id.tvApply);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_view);
            lineView = itemView.findViewById(R.id.viewLine);
        }
    }
}
