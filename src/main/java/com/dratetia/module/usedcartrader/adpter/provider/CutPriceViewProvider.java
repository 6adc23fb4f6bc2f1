/*
 * Renders a partner offer row in a RecyclerView: the description, the price and a go button whose
 * picture comes from the offer. Tapping the button opens a PriceDialog for that offer, with this
 * provider as its SubmitCallback, and logs a tracking event. When the dialog submits, submit hands
 * the four values to the detail view model. The adapter calls onCreateViewHolder and then
 * onBindViewHolder, and these delegate to the typed createViewHolder and bindItem.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.PartnerOffer;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ImageLoader;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.module.usedcartrader.views.PriceDialog;
import com.dratetia.module.usedcartrader.views.SubmitCallback;
import com.dratetia.module.usedcartrader.viewmodel.UsedCarDetailViewModel;

public final class CutPriceViewProvider extends ItemViewProvider implements SubmitCallback {

    /**
     * Receives every price submitted from dialogs opened by this provider's rows; one instance
     * serves all the rows it binds.
     */
    private final UsedCarDetailViewModel viewModel;

    public CutPriceViewProvider(UsedCarDetailViewModel usedCarDetailViewModel) {
        super();

        this.viewModel = usedCarDetailViewModel;
    }

    protected CutPriceViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_cut_price, parent, false);
        return new CutPriceViewHolder(itemView);
    }

    protected void bindItem(final CutPriceViewHolder holder, final PartnerOffer item) {
        holder.getDescView().setText(item.getDesc());
        holder.getPriceView().setText(item.getPrice());
        String url = item.getButton_pic();
        // A null picture URL skips loading and clears the button's current image.
        if (url != null) {
            ImageLoader.load((ImageView) holder.getGoView(), url);
        } else {
            // Clearing the Glide request first stops an earlier load started for this recycled
            // view from landing after the image has been emptied.
            Glide.clear(holder.getGoView());
            holder.getGoView().setImageDrawable(null);
        }

        // The listener is replaced on each bind, so a recycled row always opens the dialog for the
        // offer it currently shows.
        holder.getGoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                PriceDialog dialog = new PriceDialog(ViewUtilsKt.getContext(holder), item, CutPriceViewProvider.this);
                dialog.show();
                EventTracker.track(ViewUtilsKt.getContext(holder),
                        "734_carC2C_bargan",
                        "立即砍价点击");
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The casts assume the adapter routes only PartnerOffer items to this provider; any other
        // type throws ClassCastException.
        bindItem((CutPriceViewHolder) holder, (PartnerOffer) o);
    }


    @Override
    public void submit(String pId, String carId, String phone, String price) {
        viewModel.submitPrice(pId, carId, phone, price);
    }
}
