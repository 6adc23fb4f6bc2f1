/*
 * Binds a list of goods into RecyclerView rows for a time-limited buying page and can add one
 * footer row after the last goods item. getItemCount and getItemViewType agree on the footer: it
 * exists only when setFooterVisible(true) was called and a footer view was given, and then it
 * takes the final position with view type 3. Every other position is type 2 and indexes goodsList
 * directly. onBindViewHolder fills each goods row from its GoodsItem and from the single page-wide
 * status, and these together decide whether the row and its button respond to clicks.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.constants.TimeLimitedStatus;
import com.dratetia.libraries.clwelfare.data.ActivityModeData;
import com.dratetia.libraries.clwelfare.data.GoodsItem;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.prefs.ActivityModePrefs;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.libraries.clwelfare.widgets.GoodsView;
import com.dratetia.support.common.util.DensityUtils;

import java.util.List;

/**
 * 限时购详情适配器
 */
public class TimeLimitedBuyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both for the inflater's context and as the owner passed to picture loading for each
     * row.
     */
    private Fragment fragment;
    private LayoutInflater inflater;
    private List<GoodsItem> goodsList;
    /**
     * One status serves the whole adapter, and each goods row is enabled or disabled from it
     * together with the item's own canBuy().
     */
    private TimeLimitedStatus status;
    private FooterView footer;
    /**
     * Created on the first footer request and returned for every later one, so the single footer
     * view is wrapped only once.
     */
    private FootViewHolder footViewHolder;
    private boolean hasFooter = false;
    /**
     * Sent with the click statistics event for each goods row.
     */
    private String source;

    public TimeLimitedBuyDetailAdapter(Fragment fragment, FooterView footer, String source, List<GoodsItem> goodsList, TimeLimitedStatus status) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.source = source;
        this.goodsList = goodsList;
        this.status = status;
        this.footer = footer;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 2 is a goods row, and any other type gets the shared footer holder; getItemViewType
        // only ever returns 3 otherwise.
        if (viewType == 2) {
            return new TimeLimitedBuyItemHolder(
                    inflater.inflate(R.layout.clwelfare_row_time_limited_buy, parent, false));
        } else {
            if (footViewHolder == null) {
                footViewHolder = new FootViewHolder(footer);
            }
            return footViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer holder needs no binding, so only goods rows are filled in.
        if (holder instanceof TimeLimitedBuyItemHolder) {
            final TimeLimitedBuyItemHolder itemHolder = (TimeLimitedBuyItemHolder) holder;
            // There is no header, so the position is the list index; the footer, when present,
            // sits one past the last index and is not a TimeLimitedBuyItemHolder.
            final GoodsItem item = goodsList.get(position);
            itemHolder.titleView.setText(item.getName());

            // Rows are recycled, so both branches set visibility explicitly; otherwise a subtitle
            // visibility left by an earlier item could carry over.
            if (!TextUtils.isEmpty(item.getTitle())) {

                itemHolder.subTitleView.setText(item.getTitle());
                itemHolder.subTitleView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.subTitleView.setVisibility(View.GONE);
            }
            //设置售价 ¥ 符号的字号
            String cprice = item.getCprice();

            SpannableStringBuilder spannableString = new SpannableStringBuilder(cprice);
            // The span covers only the first character and draws it at 15dp converted to pixels,
            // while the rest keeps the TextView's size; in a price such as "¥99" only the symbol
            // is resized. The price needs at least one character for this range.
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(15f)), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            itemHolder.cpriceView.setText(spannableString);

            // The original price is hidden only when it is non-null and equal to the current
            // price; in every other case it is shown with a strike-through.
            if (item.getOprice() != null && item.getOprice().equals(item.getCprice())) {
                itemHolder.opriceView.setVisibility(View.GONE);
            } else {
                itemHolder.opriceView.setVisibility(View.VISIBLE);
                itemHolder.opriceView.setText(item.getOprice());
                // setFlags replaces all paint flags, so anti-aliasing has to be set again
                // alongside the strike-through.
                itemHolder.opriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // Only an ispost value of 1 shows the shipping tag, and any other value hides it.
            if (item.getIspost() == 1) {
                itemHolder.shipTagView.setText("");
                itemHolder.shipTagView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.shipTagView.setText("");
                itemHolder.shipTagView.setVisibility(View.GONE);
            }
            // Stays false unless the status is START or END and the item can be bought; the
            // listener below uses it to decide whether a click does anything.
            boolean canClick = false;
            switch (status) {
                // 还没开抢：灰色，无任何点击事件
                case READY:
                    // READY marks the button and coupon views selected as well as disabled,
                    // whereas the unbuyable START and END branches clear selected, so the two
                    // disabled looks can differ.
                    itemHolder.itemView.setEnabled(false);
                    itemHolder.buttonTextView.setEnabled(false);
                    itemHolder.buttonTextView.setSelected(true);
                    itemHolder.couponView.setEnabled(false);
                    itemHolder.couponView.setSelected(true);
                    itemHolder.buttonTextView.setText("");
                    break;
                // 开始抢：
                // 可以购买，则点击事件
                case START:
                    // START and END run identical code; only item.canBuy() chooses between enabled
                    // and disabled.
                    if (item.canBuy()) {
                        itemHolder.itemView.setEnabled(true);
                        itemHolder.buttonTextView.setEnabled(true);
                        itemHolder.couponView.setEnabled(true);
                        itemHolder.buttonTextView.setText("");
                        canClick = true;
                    }
                    // 不可以购买，则无点击事件
                    else {
                        itemHolder.itemView.setEnabled(false);
                        itemHolder.buttonTextView.setEnabled(false);
                        itemHolder.buttonTextView.setSelected(false);
                        itemHolder.couponView.setEnabled(false);
                        itemHolder.couponView.setSelected(false);
                        itemHolder.buttonTextView.setText("");
                    }
                    break;
                // 结束了：
                // 可以购买，则点击事件
                case END:
                    if (item.canBuy()) {
                        itemHolder.itemView.setEnabled(true);
                        itemHolder.buttonTextView.setEnabled(true);
                        itemHolder.couponView.setEnabled(true);
                        itemHolder.buttonTextView.setText("");
                        canClick = true;
                    } else {
                        itemHolder.itemView.setEnabled(false);
                        itemHolder.buttonTextView.setEnabled(false);
                        itemHolder.buttonTextView.setSelected(false);
                        itemHolder.couponView.setEnabled(false);
                        itemHolder.couponView.setSelected(false);
                        itemHolder.buttonTextView.setText("");
                    }
                    break;
                default:
                    canClick = false;
                    break;
            }

            // The coupon tag and coupon view are shown only when the item carries a coupon price.
            if (!TextUtils.isEmpty(item.coupon_price)) {
                itemHolder.couponRightView.setText(String.format("", item.coupon_price));
                itemHolder.couponTagView.setVisibility(View.VISIBLE);
                itemHolder.couponView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.couponTagView.setVisibility(View.GONE);
                itemHolder.couponView.setVisibility(View.GONE);
            }
            itemHolder.goodsView.loadPicture(fragment, item.getPicture());
            // 单个计数
            if (item.getCount() > 0) {
                itemHolder.goodsView.setItemCountVisiable(true);
                itemHolder.goodsView.setItemCountText(String.format("", item.getCount()));
            } else {
                itemHolder.goodsView.setItemCountVisiable(false);
            }
            // 自定义角标，比如热卖...
            if (item.getTag() != null) {
                itemHolder.goodsView.setItemMarkVisiable(true);
                itemHolder.goodsView.setItemMarkTextColor(item.getTag().getFcolor());
                itemHolder.goodsView.setItemMarkTextBg(item.getTag().getBcolor());
                itemHolder.goodsView.setItemMarkText(item.getTag().getTitle());
            } else {
                itemHolder.goodsView.setItemMarkVisiable(false);
            }

            // Read from preferences on every bind, so the same activity mark is applied to all
            // goods rows; a null result clears any mark a recycled row still shows.
            ActivityModeData.ActivityTag data = ActivityModePrefs.loadShowData();
            if (data != null) {
                itemHolder.goodsView.setActivityMark(data.getGoods_tag());
            } else {
                itemHolder.goodsView.setActivityMark(null);
            }

            // Copied into a final local so the anonymous listener keeps the value decided for this
            // bind.
            final boolean finalCanClick = canClick;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When clicking is not allowed the listener still receives the click but does
                    // nothing.
                    if (finalCanClick) {
                        ExternalLinkOpener.openAndReport(v.getContext(), item.getId(), item.getUrl(), "", "");
                        // The string concatenation turns a null source into the text "null"
                        // instead of passing null.
                        ClStatistics.onEvent(v.getContext(), "625_hhtimeview", source + "");
                    }
                }
            };
            // The button and the whole row share one listener, so either one opens the item's link
            // and logs the event.
            itemHolder.buttonTextView.setOnClickListener(listener);
            holder.itemView.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {

        // A null list makes the adapter empty, even when a footer is set.
        if (goodsList == null) {
            return 0;
        }
        int size = goodsList.size();
        // For example, 5 goods with a visible footer give 6 positions: 0 to 4 are goods and 5 is
        // the footer.
        return hasFooter && footer != null ? size + 1 : size;
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets their
     * contents.
     */
    public static class TimeLimitedBuyItemHolder extends RecyclerView.ViewHolder {

        private GoodsView goodsView;
        private View couponView;
        private TextView titleView, cpriceView, opriceView, buttonTextView, shipTagView, couponTagView, couponRightView, subTitleView;


        TimeLimitedBuyItemHolder(View itemView) {
            super(itemView);
            goodsView = (GoodsView) itemView.findViewById(R.id.clwelfare_time_limited_buy_goods);
            couponView = itemView.findViewById(R.id.clwelfare_time_limited_buy_coupon_view);
            titleView = (TextView) itemView.findViewById(R.id.clwelfare_time_limited_buy_goods_title);
            cpriceView = (TextView) itemView.findViewById(R.id.clwelfare_time_limited_buy_goods_cprice);
            opriceView = (TextView) itemView.findViewById(R.id.clwelfare_time_limited_buy_goods_oprice);
            shipTagView = (TextView) itemView.findViewById(R.id.clwelfare_time_limited_buy_ship_tag);
            couponTagView = (TextView) itemView.findViewById(R.id.clwelfare_time_limited_buy_coupon_tag);
            couponRightView = (TextView) itemView.findViewById(R.id.clwelfare_time_limited_buy_coupon_right);
            buttonTextView = (TextView) itemView.findViewById(R.id.clwelfare_time_limited_buy_button_text);
            subTitleView = ((TextView) itemView.findViewById(R.id.tv_sub_title));
        }
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(FooterView itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only the last position can be the footer, and only when the footer is both present and
        // visible; otherwise the last position is an ordinary goods row.
        if (position == getItemCount() - 1) {
            if (footer != null && hasFooter) {
                return 3;
            }
        }
        return 2;
    }

    /**
     * Changes getItemCount and getItemViewType at once, but nothing is notified here, so the list
     * must be refreshed for the footer to appear or disappear.
     */
    public void setFooterVisible(boolean visible) {
        this.hasFooter = visible;
    }
}
