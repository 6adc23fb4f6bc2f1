/*
 * Shows a list of ReviewUser reviews with an optional header view at the top and an optional
 * footer view at the end. View type 0 is the header, 1 the footer and 2 a review. Header and
 * footer views arrive once, through addHeader and addFooter, and each is wrapped in a single
 * holder that is reused. Review positions shift back by one when a header is present. Binding a
 * review fills its text, builds coloured tag text from rate_list, shows an expand button for long
 * comments and sizes the brand logo from the size parsed out of its URL.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.Size;
import cn.branonex.baojia.model.praise.RateItem;
import cn.branonex.baojia.model.praise.ReviewUser;
import cn.branonex.baojia.ui.viewholder.CarPraiseOwnerItemHolder;
import cn.branonex.baojia.utils.DateFormatUtils;
import cn.branonex.baojia.utils.ExpandTextViewUtils;
import cn.branonex.baojia.utils.ImageUrlUtils;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.util.DimensionUtils;

import java.util.List;

public class CarPraiseOwnerListAdapter extends RecyclerView.Adapter {

    private boolean hasHeader;
    private View headerView;
    private boolean hasFooter;
    private View footerView;
    private Context context;
    private List<ReviewUser> owners;

    private HeaderHolder headerHolder;
    private FooterHolder footerHolder;

    public CarPraiseOwnerListAdapter(Context context, List<ReviewUser> owners) {
        this.context = context;
        this.owners = owners;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                // Built on the first request, and the same instance is returned afterwards, since
                // only one header view exists.
                if (headerHolder == null)
                    headerHolder = new HeaderHolder(headerView);
                holder = headerHolder;
                break;
            case 1:
                if (footerHolder == null)
                    footerHolder = new FooterHolder(footerView);
                holder = footerHolder;
                break;
            default:
                View itemView = LayoutInflater.from(context).inflate(R.layout.bj_row_car_praise_owner, parent, false);
                holder = new CarPraiseOwnerItemHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 2:
                if (holder instanceof CarPraiseOwnerItemHolder) {
                    final CarPraiseOwnerItemHolder itemHolder = (CarPraiseOwnerItemHolder) holder;
                    // Adapter positions count the header, so with a header position 1 is
                    // owners[0].
                    int pos = hasHeader && headerView != null ? position - 1 : position;
                    ReviewUser owner = owners.get(pos);
                    itemHolder.nick.setText(owner.nick);
                    itemHolder.cartypeName.setText(owner.car_full_name);
                    itemHolder.content.setText(owner.rate_comment);
                    // getLineCount is only meaningful after the TextView has been laid out, so the
                    // line check waits for a global layout pass.
                    itemHolder.content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        boolean laidOut = false;
                        @Override
                        public void onGlobalLayout() {
                            // The flag lets the check run at most once for this listener, even if
                            // the callback is delivered again.
                            if (!laidOut) {
                                // More than four lines shows the expand button; four or fewer
                                // hides it, which also resets a recycled row.
                                if(itemHolder.content.getLineCount()>4) {
                                    itemHolder.contentExpandButton.setVisibility(View.VISIBLE);
                                    itemHolder.contentExpandButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ExpandTextViewUtils.startExpand(itemHolder.content, itemHolder.contentExpandButton);
                                        }
                                    });
                                } else {
                                    itemHolder.contentExpandButton.setVisibility(View.GONE);
                                }
                                laidOut = true;
                                itemHolder.content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
                    itemHolder.posttime.setText(DateFormatUtils.formatTime(owner.getCreate_time(), "yyyy-MM-dd"));
                    String tags = "";
                    // Each tag gets a trailing space, and trim() below drops the one after the
                    // last tag. A category whose isGood() is -1 takes the first colour; any other
                    // value takes the second.
                    for (RateItem category : owner.rate_list) {
                        if(category.isGood() == -1)
                            tags += ("<font color = '#f82d2d'>" + category.name + "</font> ");
                        else
                            tags += ("<font color = '#3cc144'>" + category.name + "</font> ");
                    }
                    itemHolder.category.setText(Html.fromHtml(tags.trim()));
                    ImageLoader.displayImage(context, new ImageRequest.Builder()
                            .url(owner.avatar).into(itemHolder.avatar).build());
                    if (!TextUtils.isEmpty(owner.car_brand_logo)) {
                        Size size = ImageUrlUtils.parseImageSize(owner.car_brand_logo);
                        int height = DimensionUtils.dpToPixels(16F);
                        // Keeps the logo's aspect ratio at a fixed 16dp height using integer
                        // division: a 120x40 logo at a height of 48px gives 120*48/40 = 144px. A
                        // parsed height of 0 throws ArithmeticException.
                        int width = size.width * height / size.height;
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemHolder.carBrandLogo.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        itemHolder.carBrandLogo.setLayoutParams(layoutParams);
                        ImageLoader.displayImage(context, new ImageRequest.Builder()
                                .url(owner.car_brand_logo).into(itemHolder.carBrandLogo)
                                .build());
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The header or footer counts only when its flag is set and a view was given.
        int count = owners.size();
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
        // With three owners, a header and a footer, the count is 5: position 0 is the header, 4 is
        // the footer, and 1 to 3 are reviews.
        return hasHeader && position == 0 ? 0 :
                (hasFooter && position == getItemCount() - 1 ? 1 : 2);
    }

    public void addHeader(View headerView) {
        if (!hasHeader) {
            hasHeader = true;
            this.headerView = headerView;
            // After the insert at 0, the range change rebinds every row, since all earlier
            // positions moved down by one.
            notifyItemInserted(0);
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public void addFooter(View footerView) {
        if (!hasFooter) {
            hasFooter = true;
            this.footerView = footerView;
            // hasFooter is already true here, so getItemCount includes the footer and count - 1 is
            // its position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    // true when the list holds no data items beside header and footer
    public boolean hasDataItems() {
        // The threshold is 1 with neither extra view, 2 with one of them and 3 with both. With
        // both, zero owners give a count of 2, which is below 3, so the result is true; one owner
        // gives 3 and false.
        int headerCount = hasHeader && headerView != null ? 2 : 1;
        int footerCount = hasFooter && footerView != null ? headerCount + 1 : headerCount;
        return getItemCount() >= footerCount ? false : true;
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
