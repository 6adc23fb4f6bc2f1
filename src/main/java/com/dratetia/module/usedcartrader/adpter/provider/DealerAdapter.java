/*
 * Turns each CardItem into a dealer card that loads its image, shows its name and description, and
 * opens the item's URL when tapped. The list and context are stored as given. The item count is
 * read from the list's size, so changes to that list appear only after the adapter is notified.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.CardItem;
import com.dratetia.module.usedcartrader.utils.LinkOpener;
import com.dratetia.module.usedcartrader.utils.ImageLoader;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import java.util.List;

/**
 * Horizontal list of dealer entries built from CardItem data; each click routes to that item's
 * URL.
 */
public final class DealerAdapter extends RecyclerView.Adapter<DealerItemViewHolder> {
    private final List<CardItem> dealers;
    private final Context context;

    public DealerAdapter(List<CardItem> dealers, Context context) {
        this.dealers = dealers;
        this.context = context;
    }

    @Override
    public DealerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters and the view is not attached to it, as
        // RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cluct_dealer_item, parent, false);
        return new DealerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DealerItemViewHolder holder, int position) {
        final CardItem ad = dealers.get(position);
        String img = ad.getImg();
        // Clears the picture when there is no image, so a recycled view does not show an earlier
        // dealer's picture.
        if (img != null) {
            ImageLoader.load(holder.getDealerImageView(), img);
        } else {
            Glide.clear(holder.getDealerImageView());
            holder.getDealerImageView().setImageDrawable(null);
        }
        holder.getNameView().setText(ad.getName());
        holder.getDescView().setText(ad.getDesc());
        // The listener captures this position's CardItem and is replaced on every bind, so a
        // recycled card opens the URL of the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkOpener.INSTANCE.openUrl(ViewUtilsKt.getContext(holder), ad.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dealers.size();
    }
}
