/*
 * Shows a list of ReviewDetail reviews with an optional header view first and an optional footer
 * view last, using view types 0, 1 and 2 for header, footer and reviews. Review positions shift
 * back by one when a header is present. Binding fills in the reviewer, car, city, price, labelled
 * advantage and disadvantage text, score, time and avatar. A click opens the review's detail page
 * by item_id and logs an event.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.praise.ReviewDetail;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.viewholder.CarPraiseThreePartyItemHolder;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

public class CarPraiseThreePartyListAdapter extends RecyclerView.Adapter {

    private List<ReviewDetail> items;
    private boolean hasHeader;
    private View headerView;
    private boolean hasFooter;
    private View footerView;
    private Context context;

    private FooterHolder footerHolder;

    public CarPraiseThreePartyListAdapter(Context context, List<ReviewDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                // A new holder wraps the header view on each request, while the footer holder
                // below is made once and reused.
                holder = new HeaderHolder(headerView);
                break;
            case 1:
                if (footerHolder == null)
                    footerHolder = new FooterHolder(footerView);
                holder = footerHolder;
                break;
            default:
                View itemView = LayoutInflater.from(context).inflate(R.layout.bj_row_car_praise_three_party, parent, false);
                holder = new CarPraiseThreePartyItemHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 2:
                if (holder instanceof CarPraiseThreePartyItemHolder) {
                    CarPraiseThreePartyItemHolder itemHolder = (CarPraiseThreePartyItemHolder) holder;
                    // With a header, position 1 maps to items[0].
                    int pos = hasHeader && headerView != null ? position - 1 : position;
                    final ReviewDetail reviewDetail = items.get(pos);
                    itemHolder.nick.setText(reviewDetail.nick_name);
                    itemHolder.cartype.setText(reviewDetail.car_full_name);
                    itemHolder.from.setText(reviewDetail.car_purchase_city);
                    itemHolder.price.setText(reviewDetail.car_purchase_price);
                    // Each text is prefixed with a space and then given a fixed label with its own
                    // colour and white text.
                    itemHolder.advantage.setText(" " + reviewDetail.advantage);
                    itemHolder.advantage.setLabel("优点", 0xFF3CC144, Color.WHITE);
                    itemHolder.disadvantage.setText(" " + reviewDetail.disadvantage);
                    itemHolder.disadvantage.setLabel("缺点", 0xFFF82D2D, Color.WHITE);
                    // The score goes on the line after the fixed label text.
                    itemHolder.score.setText(String.format("评分\n%s", reviewDetail.score));
                    itemHolder.posttime.setText(reviewDetail.create_time);
                    ImageLoader.displayImage(context, new ImageRequest.Builder()
                            .url(reviewDetail.avatar).into(itemHolder.avatar).build());
                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bound review is captured, so the page that opens matches the row
                            // clicked.
                            BaojiaContainerActivity.startCarPraiseDetail(v.getContext(), reviewDetail.item_id);
                            EventTracker.logEventWithParam(context, "612_koubeilist_mt", "汽车媒体口碑列表点击");
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // The header counts only if its view was given as well as the flag being set.
        if (hasHeader && headerView != null) {
            count++;
        }
        if (hasFooter && footerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // Two items with a header and a footer give a count of 4: position 0 is the header, 3 the
        // footer, and 1 and 2 are reviews.
        return hasHeader && position == 0 ? 0 :
                (hasFooter && position == getItemCount() - 1 ? 1 : 2);
    }

    public void addHeader(View headerView) {
        if (!hasHeader) {
            hasHeader = true;
            this.headerView = headerView;
            notifyItemInserted(0);
            // Inserting at 0 shifts every row, so the range change rebinds them from the start.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public void addFooter(View footerView) {
        if (!hasFooter) {
            hasFooter = true;
            this.footerView = footerView;
            // hasFooter is set first, so getItemCount already includes the footer and count - 1 is
            // its position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }


}
