/*
 * Shows one album's goods as rows, followed by a trailing "more" row. Nothing appears until
 * setAlbum supplies the album and its goods, because the initial list is empty and the count is 0.
 * Every row inflates the same layout, which holds both a goods part and a more part, and each bind
 * chooses which part is visible. Goods rows show the price, a title that falls back to the name,
 * and a square thumbnail. Tapping a goods row reports an event and opens the item's link, while
 * the more row opens the whole album.
 */
package com.dratetia.libraries.clwelfare.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.data.AlbumModel.AlbumDetail;
import com.dratetia.libraries.clwelfare.data.AlbumModel.AlbumDetail.Goods;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.utils.ExternalLinkOpener;
import com.dratetia.libraries.clwelfare.utils.IntPair;
import com.dratetia.libraries.clwelfare.utils.ImageLoadHelper;
import com.dratetia.libraries.clwelfare.utils.ThumbnailUrl;
import com.dratetia.support.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CarOwnerNecessaryAblumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty rather than null so getItemCount can call isEmpty before setAlbum runs.
     */
    private List<Goods> items = new ArrayList<>();
    /**
     * Kept only for the more row, which needs the album id.
     */
    private AlbumDetail album;
    private Context context;

    public CarOwnerNecessaryAblumAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NecessaryViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.clwelfare_row_necessary_sub_ablum, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NecessaryViewHolder viewHolder = (NecessaryViewHolder) holder;
        // The last row is the "more" entry that opens the whole album
        if (position == getItemCount() - 1) {
            // Both visibilities are set on every bind, because a recycled holder may still show
            // the other part from its previous position.
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
            viewHolder.normalLayout.setVisibility(View.GONE);
            viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more row only appears after setAlbum has stored a non-null album, so
                    // this check is a guard.
                    if (album != null) {
                        ClwelfareContainerActivity.startAlbum(context, album.getId(), "", null);
                    }
                }
            });
        } else {
            viewHolder.moreLayout.setVisibility(View.GONE);
            viewHolder.normalLayout.setVisibility(View.VISIBLE);
            final Goods goods = items.get(position);
            // Concatenation turns the price into a String, so the CharSequence overload of setText
            // is used rather than the resource-id one.
            viewHolder.priceText.setText("" + goods.getCprice());
            // An empty or null title falls back to the goods name.
            if (TextUtils.isEmpty(goods.getTitle())) {
                viewHolder.titleText.setText(goods.getName());
            } else {
                viewHolder.titleText.setText(goods.getTitle());
            }
            // 100dp is converted to pixels for the device density and used for both sides, so the
            // requested thumbnail is square.
            int sizePx = DensityUtils.dip2px(100.0F);
            String imgUrl = ThumbnailUrl.build(new IntPair(sizePx, sizePx), goods.getPicture(), 0);
            ImageLoadHelper.displayRes(context, imgUrl, viewHolder.logoImage, R.drawable.clwelfare_icon_default_goods);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClStatistics.onEvent(context, "", "");

                    // Opens the goods URL and reports it with the goods id.
                    ExternalLinkOpener.openAndReport(context, goods.getId(), goods.getUrl(), "", "");
                }
            });
        }
    }

    /**
     * A null album is ignored and the previous data stays. Otherwise items becomes the album's own
     * list, and all rows are refreshed.
     */
    public void setAlbum(final AlbumDetail album) {
        if (album != null) {
            this.items = album.getList();
            this.album = album;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the "more" entry
        if (!items.isEmpty()) {
            // For 3 goods this returns 4, and position 3 is the more row. An empty list returns 0,
            // so no more row is shown either.
            return items.size() + 1;
        }
        return 0;
    }

    private class NecessaryViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout moreLayout;
        private final RelativeLayout normalLayout;
        private final TextView titleText;
        private final TextView priceText;
        private final ImageView logoImage;

        public NecessaryViewHolder(View itemView) {
            super(itemView);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.rlMore);
            normalLayout = (RelativeLayout) itemView.findViewById(R.id.rlNormal);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
            priceText = (TextView) itemView.findViewById(R.id.tvPrice);
            logoImage = (ImageView) itemView.findViewById(R.id.ivLogo);
        }
    }
}
