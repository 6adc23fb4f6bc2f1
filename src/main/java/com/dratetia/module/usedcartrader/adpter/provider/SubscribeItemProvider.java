/*
 * Binds one saved subscription in the manage list: brand and price labels, a summary line of city,
 * series, age and mileage, and three buttons. The view button opens the subscription's URL and the
 * manage button opens the edit screen. The delete button goes through the shared
 * SubScribeViewModel, which the provider receives once in its constructor and uses for every row.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.callback.ResultCallback;
import com.dratetia.module.usedcartrader.event.FilterEventHolder;
import com.dratetia.module.usedcartrader.model.SubscribeItemBean;
import com.dratetia.module.usedcartrader.model.SubscribeKeyValueBean;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ImageLoader;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.module.usedcartrader.viewmodel.SubScribeViewModel;

import org.greenrobot.eventbus.EventBus;

public final class SubscribeItemProvider extends ItemViewProvider<SubscribeItemBean, SubscribeItemViewHolder> {

    /**
     * Shared by all rows; its reset runs after each successful delete.
     */
    private final SubScribeViewModel viewModel;

    @Override
    public void onBindViewHolder(SubscribeItemViewHolder holder, SubscribeItemBean c) {
        bindItem(holder, c);
    }

    @Override
    public SubscribeItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    protected SubscribeItemViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_manage_subscribe_item, parent, false);
        return new SubscribeItemViewHolder(itemView);
    }

    protected void bindItem(SubscribeItemViewHolder holder, SubscribeItemBean c) {
        SubscribeKeyValueBean brand = c.getBrand();
        // A missing key-value bean or a null text both show as empty, so a recycled row never
        // keeps the previous brand.
        holder.getBrandView().setText(brand == null || brand.getText() == null ? "" : brand.getText());
        SubscribeKeyValueBean price = c.getPrice();
        holder.getPriceView().setText(price == null || price.getText() == null ? "" : price.getText());

        holder.getGoView().setOnClickListener(new ViewSourceClickListener(holder, c));
        holder.getManageView().setOnClickListener(new EditClickListener(holder, c));
        // Delete button: remove the subscription and notify listeners on success
        holder.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View it) {
                EventTracker.track(ViewUtilsKt.getContext(holder), "732_carC2C_submanage", "删除");
                // A null id is sent as an empty string rather than skipping the call.
                viewModel.subscribeById(c.getId() == null ? "" : c.getId(), new ResultCallback() {
                    @Override
                    public void onResult(boolean result, String message) {
                        // On success the code shows a toast, then posts a FilterEventHolder on the
                        // default EventBus, then resets the view model; on failure it only toasts
                        // the callback's message.
                        if (result) {
                            // The parameter `it` is final so the callback can use the clicked view
                            // to show the toast.
                            ImageLoader.showToast(it, "删除成功");
                            EventBus.getDefault().post(new FilterEventHolder());
                            viewModel.reset();
                        } else {
                            ImageLoader.showToast(it, message);
                        }
                    }
                });
            }
        });
        // Each present part is followed by two spaces, so city "A" and age "B" with series and
        // mileage missing give "A  B  ", trailing spaces included; with none present the line is
        // empty.
        StringBuilder builder = new StringBuilder();
        if (c.getCity() != null && c.getCity().getText() != null) {
            builder.append(c.getCity().getText()).append("  ");
        }
        if (c.getSeries() != null && c.getSeries().getText() != null) {
            builder.append(c.getSeries().getText()).append("  ");
        }
        if (c.getAge() != null && c.getAge().getText() != null) {
            builder.append(c.getAge().getText()).append("  ");
        }
        if (c.getMileage() != null && c.getMileage().getText() != null) {
            builder.append(c.getMileage().getText()).append("  ");
        }
        holder.getMessageView().setText(builder.toString());
    }

    public SubscribeItemProvider(SubScribeViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }

}
