/*
 * Builds the main multi-type list: the constructor registers one view provider per item class, and
 * getItemClass maps each ListData to a placeholder class by its type string so the matching
 * provider draws it. The tryout, banner, ad banner and footer providers are kept in fields so the
 * host can stop or refresh their timers and reach their banner and footer views. Ad view holders
 * are destroyed when recycled or when the adapter leaves its RecyclerView, and goods images have
 * their Glide loads cleared on recycle.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.data.CardData;
import com.dratetia.libraries.clwelfare.data.ListData;
import com.dratetia.libraries.clwelfare.ui.fragment.SimpleMultiAdapter;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.AlbumsProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.AdBannerProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.BannerProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.DataListViewProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.DividerProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.FooterProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.GoodViewProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.ItemAdViewProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.ListViewProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.SingleDataViewProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.TitleProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.TitleSubtitleViewProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.TryoutViewProvider;
import com.dratetia.libraries.clwelfare.ui.fragment.main.provider.WelfareCardViewProvider;
import com.dratetia.libraries.clwelfare.ui.viewmodule.CommodityTryoutView;
import com.dratetia.libraries.clwelfare.widgets.FooterView;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.view.AdBannerView;

public class MainAdapter extends SimpleMultiAdapter{

    private BannerProvider rewardProvider;
    private TryoutViewProvider tryoutProvider;
    private AdBannerProvider contextViewProvider;
    private FooterProvider footerProvider;

    /**
     * The four kept providers are created first so the same instances are both registered and
     * reachable later; the context goes to the two ad providers and the fragment to
     * GoodViewProvider.
     */
    public MainAdapter(Context context, Fragment fragment) {
        tryoutProvider = new TryoutViewProvider();
        contextViewProvider = new AdBannerProvider(context);
        footerProvider = new FooterProvider();
        rewardProvider = new BannerProvider();

        register(ListViewProvider.Placeholder.class, new ListViewProvider());
        register(BannerProvider.BannerItem.class, rewardProvider);
        register(DataListViewProvider.PlaceholderItem.class, new DataListViewProvider());
        register(TryoutViewProvider.TryoutPlaceholder.class, tryoutProvider);
        register(AlbumsProvider.EmptyItem.class, new AlbumsProvider());
        register(SingleDataViewProvider.PlaceholderData.class, new SingleDataViewProvider());
        register(AdBannerProvider.PlaceholderItem.class, contextViewProvider);
        // These registrations use model classes rather than placeholder classes, and getItemClass
        // below maps no ListData type string to them.
        register(AdModel.class, new ItemAdViewProvider(context));
        register(TitleProvider.TitleItem.class, new TitleProvider());
        register(FooterProvider.FooterState.class, footerProvider);
        register(AlbumItem.class, new GoodViewProvider(fragment));
        register(TitleSubtitleViewProvider.TitleSubtitle.class, new TitleSubtitleViewProvider());
        register(CardData.class, new WelfareCardViewProvider());
        register(DividerProvider.DividerItem.class, new DividerProvider());
    }

    @Override
    public Class getItemClass(Object item) {
        // Type strings 1 to 7 and 9 each pick a placeholder class; for example, a ListData with
        // type "3" goes to DataListViewProvider.PlaceholderItem, while any other type, such as "8"
        // or null, and any item that is not a ListData defer to the base class.
        if (item instanceof ListData) {
            ListData data = (ListData) item;
            if (TextUtils.equals("1", data.type)){
                return ListViewProvider.Placeholder.class;
            } else if (TextUtils.equals("2", data.type)) {
                return BannerProvider.BannerItem.class;
            } else if (TextUtils.equals("3", data.type)) {
                return DataListViewProvider.PlaceholderItem.class;
            } else if (TextUtils.equals("4", data.type)) {
                return TryoutViewProvider.TryoutPlaceholder.class;
            } else if (TextUtils.equals("5", data.type)) {
                return AlbumsProvider.EmptyItem.class;
            } else if (TextUtils.equals("6", data.type)) {
                return SingleDataViewProvider.PlaceholderData.class;
            } else if (TextUtils.equals("7", data.type)) {
                return AdBannerProvider.PlaceholderItem.class;
            } else if (TextUtils.equals("9", data.type)) {
                return DividerProvider.DividerItem.class;
            } else {
                return super.getItemClass(item);
            }
        } else {
            return super.getItemClass(item);
        }
    }
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Walks the children still attached and destroys the ad group of every ad holder among
        // them; holders of other types are left alone.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof ItemAdViewProvider.ViewHolder) {
                ((ItemAdViewProvider.ViewHolder) viewHolder).adGroup.destroy();
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof GoodViewProvider.ViewHolder) {
            GoodViewProvider.ViewHolder viewHolder = (GoodViewProvider.ViewHolder) holder;
            // Any exception from the getter chain down to the image view is swallowed, so
            // recycling still goes on to the ad check and the base call.
            try {
                ImageView ivPic = viewHolder.chepingouView.getViewGoods().getIvItemPic();
                if (ivPic != null) {
                    Glide.clear(ivPic);
                }
            } catch (Throwable e) {
            }
        }
        // Ad holders release their ad group each time they are recycled.
        if (holder instanceof ItemAdViewProvider.ViewHolder) {
            ((ItemAdViewProvider.ViewHolder) holder).adGroup.destroy();
        }
        super.onViewRecycled(holder);
    }

    public void releaseProviders() {
        // The tryout timers are stopped only when the provider has bound a holder; the banner's
        // auto scroll is stopped as well.
        if (tryoutProvider.holder != null) tryoutProvider.holder.tryoutView.stopTimers();
        if (rewardProvider != null) rewardProvider.stopAutoScroll();
    }

    public void refreshChildView() {
        // Restarts timers only when the tryout layout exists and its first child is a
        // CommodityTryoutView; otherwise nothing happens.
        if (tryoutProvider.layout != null) {
            View view = tryoutProvider.layout.getChildAt(0);
            if (view != null && view instanceof CommodityTryoutView) {
                ((CommodityTryoutView)view).refreshTimers();
            }
        }
    }

    public AdBannerView getAdBanner() {
        // Returns whatever banner the ad banner provider currently holds.
        return contextViewProvider.getBanner();
    }

    public FooterView getFooterView() {
        return footerProvider.footerView;
    }
}
