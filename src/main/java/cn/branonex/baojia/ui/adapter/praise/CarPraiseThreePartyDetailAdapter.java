/*
 * Shows a list of ScoreDetail rows below four fixed header views, with an optional footer. The
 * headers are added together through addHeaders and take positions 0 to 3, each with its own view
 * type from 3 to 6, so each type maps to exactly one header view. The footer uses type 1 and
 * detail rows use type 2. Detail positions shift back by four when headers are present, and each
 * row shows the detail's name and text.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.praise.ScoreDetail;

import com.dratetia.libraries.clui.text.RichTextView;

import java.util.List;

public class CarPraiseThreePartyDetailAdapter extends RecyclerView.Adapter {

    private List<ScoreDetail> details;
    private boolean hasHeaders;
    private View firstHeaderView;
    private View secondHeaderView;
    private View thirdHeaderView;
    private View fourthHeaderView;
    private boolean hasFooter;
    private View footerView;
    private Context context;

    private FooterHolder footerHolder;

    public CarPraiseThreePartyDetailAdapter(Context context, List<ScoreDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // The footer holder is created once and reused; header holders are created anew on
            // each request.
            case 1:
                if (footerHolder == null)
                    footerHolder = new FooterHolder(footerView);
                holder = footerHolder;
                break;
            case 3:
                holder = new HeaderHolder(firstHeaderView);
                break;
            case 4:
                holder = new HeaderHolder(secondHeaderView);
                break;
            case 5:
                holder = new HeaderHolder(thirdHeaderView);
                break;
            case 6:
                holder = new HeaderHolder(fourthHeaderView);
                break;
            default:
                View itemView = LayoutInflater.from(context).inflate(R.layout.bj_row_car_praise_detail, parent, false);
                holder = new ItemHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 2:
                if (holder instanceof ItemHolder) {
                    ItemHolder itemHolder = (ItemHolder) holder;
                    // With headers, positions 0 to 3 are taken, so position 4 is details[0]; five
                    // details give a count of 9, and position 8 is details[4].
                    int pos = hasHeaders && firstHeaderView != null ? position - 4 :
                            position;
                    ScoreDetail detail = details.get(pos);
                    itemHolder.aspectView.setText(detail.name);
                    itemHolder.appraisementView.setText(detail.detail);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = details.size();
        // Only firstHeaderView is checked, and the other three header views are counted along with
        // it.
        if (hasHeaders && firstHeaderView != null) {
            count += 4;
        }
        if (hasFooter && footerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        // Each of the first four positions gets its own type, so onCreateViewHolder can pick the
        // matching header view. Any other position is a detail row, unless it is the last one
        // while hasFooter is set.
        return hasHeaders && position == 0 ? 3 :
                (hasHeaders && position == 1 ? 4 :
                        (hasHeaders && position == 2 ? 5 :
                                (hasHeaders && position == 3 ? 6 :
                                        (hasFooter && position == getItemCount() - 1 ? 1 : 2))));
    }

    public void addHeaders(View firstHeaderView, View secondHeaderView, View thirdHeaderView, View fourthHeaderView) {
        if (!hasHeaders) {
            hasHeaders = true;
            this.firstHeaderView = firstHeaderView;
            this.secondHeaderView = secondHeaderView;
            this.thirdHeaderView = thirdHeaderView;
            this.fourthHeaderView = fourthHeaderView;
            // hasHeaders is already true, so every getItemCount call here includes all four
            // headers. Each insert is followed by a range change that rebinds the rows from that
            // position on.
            notifyItemInserted(0);
            notifyItemRangeChanged(0, getItemCount());
            notifyItemInserted(1);
            notifyItemRangeChanged(1, getItemCount());
            notifyItemInserted(2);
            notifyItemRangeChanged(2, getItemCount());
            notifyItemInserted(3);
            notifyItemRangeChanged(3, getItemCount());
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

    public static class ItemHolder extends RecyclerView.ViewHolder {

        private TextView aspectView;
        private RichTextView appraisementView;

        public ItemHolder(View itemView) {
            super(itemView);
            aspectView = (TextView) itemView.findViewById(R.id.bj_row_car_praise_detail_aspecte);
            appraisementView = (RichTextView) itemView.findViewById(R.id.bj_row_car_praise_detail_appraisement);
        }
    }
}
