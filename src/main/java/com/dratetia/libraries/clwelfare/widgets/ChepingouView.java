/*
 * Fills a vertical card from an AlbumItem: the name and current price as text, the original price
 * only when it differs, and the picture, sold count and tag handed to the inner GoodsView. Every
 * branch of bindData sets visibility both ways, so a card reused for another item keeps nothing of
 * the last one.
 */
package com.dratetia.libraries.clwelfare.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AlbumItem;

/**
 * A goods card of the welfare lists: the picture with its marks, the name, the price and the
 * original price (struck through, hidden when equal).
 */
public class ChepingouView extends LinearLayout {

    private final GoodsView goodsView;
    private final TextView nameView;
    private final TextView cpriceView;
    private final TextView opriceView;

    public ChepingouView(Context context) {
        this(context, null);
    }

    public ChepingouView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.clwelfare_widget_chepingou_view, this);
        goodsView = (GoodsView) findViewById(R.id.clwelfare_chepingou_goods);
        nameView = (TextView) findViewById(R.id.clwelfare_chepingou_name);
        cpriceView = (TextView) findViewById(R.id.clwelfare_chepingou_cprice);
        opriceView = (TextView) findViewById(R.id.clwelfare_chepingou_oprice);
    }

    public GoodsView getViewGoods() {
        return goodsView;
    }

    public void bindData(Fragment fragment, AlbumItem item) {
        nameView.setText(item.getName());
        cpriceView.setText(item.getCprice());
        // This is a text comparison: an oprice of "10" against a cprice of "10" hides the line,
        // while "10" against "10.00" shows both.
        if (TextUtils.isEmpty(item.getOprice()) || item.getOprice().equals(item.getCprice())) {
            opriceView.setVisibility(View.GONE);
        } else {
            opriceView.setVisibility(View.VISIBLE);
            opriceView.setText(item.getOprice());
            // setFlags replaces all paint flags with these two, which strike the text through and
            // keep it smoothed.
            opriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        // Without a fragment (the search page's suggestions) the picture loads for the view's context.
        if (fragment != null) {
            // With a fragment, Glide ties the load to that fragment's lifecycle.
            goodsView.loadPicture(fragment, item.getPicture());
        } else {
            Glide.with(getContext()).load(item.getPicture()).placeholder(R.drawable.clwelfare_icon_default_goods).into(goodsView.getIvItemPic());
        }
        // A count of 0 hides the badge; the count text is set whatever the count.
        goodsView.setItemCountVisiable(item.getCount() > 0);
        goodsView.setItemCountText(String.valueOf(item.getCount()));
        if (item.getTag() != null) {
            goodsView.setItemMarkVisiable(true);
            // GoodsView ignores an empty or unreadable colour, so the mark then keeps the colours
            // it already had.
            goodsView.setItemMarkTextColor(item.getTag().getFcolor());
            goodsView.setItemMarkTextBg(item.getTag().getBcolor());
            goodsView.setItemMarkText(item.getTag().getTitle());
        } else {
            goodsView.setItemMarkVisiable(false);
        }
    }
}
