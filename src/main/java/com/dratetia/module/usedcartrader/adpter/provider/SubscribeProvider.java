/*
 * Binds a SubscribeItem to the subscription row. It fills in the title and the manage-button text,
 * wires a SubscribeClickListener to the manage button, and builds a horizontal nested list. That
 * list uses a SimpleMultiAdapter that maps UsedCarSource items to SubscribeCarSourceProvider and
 * BottomButtonData items to SubscribeMoreBeanProvider, so the subscribed cars and the trailing
 * all-cars entry each get their own row type.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.adpter.SimpleMultiAdapter;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.BottomButtonData;
import com.dratetia.module.usedcartrader.model.SubscribeItem;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;

import java.util.List;

public final class SubscribeProvider extends ItemViewProvider {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindSubscribe((ShowSubscribeViewHolder) holder, (SubscribeItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createSubscribeViewHolder(inflater, parent);
    }

    protected ShowSubscribeViewHolder createSubscribeViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cluct_show_subscribe, parent, false);
        return new ShowSubscribeViewHolder(itemView);
    }

    protected void bindSubscribe(ShowSubscribeViewHolder holder, SubscribeItem c) {
        TextView textView = holder.getTitleView();
        String title = c.getTitle();
        // Null text fields become empty strings, so a recycled row never keeps stale title or
        // button text.
        if (title == null) {
            title = "";
        }
        textView.setText(title);
        textView = holder.getManageView();
        BottomButtonData manageSubscribe = c.getManageSubscribe();
        String text = null;
        if (!(manageSubscribe == null)) {
            text = manageSubscribe.getText();
        }
        if (text == null) {
            text = "";
        }
        textView.setText(text);
        // The listener goes on the manage view only, not on the whole row.
        holder.getManageView().setOnClickListener(new SubscribeClickListener(holder, c));
        holder.getManufacturerView().setLayoutManager(new LinearLayoutManager(ViewUtilsKt.getContext(holder), LinearLayoutManager.HORIZONTAL, false));
        // A new adapter and its registrations are created on every bind, so the nested list is
        // rebuilt each time rather than updated.
        SimpleMultiAdapter simpleMultiAdapter = new SimpleMultiAdapter();
        simpleMultiAdapter.register(UsedCarSource.class, new SubscribeCarSourceProvider());
        simpleMultiAdapter.register(BottomButtonData.class, new SubscribeMoreBeanProvider());
        // Subscribed cars followed by the "all cars" entry
        MultiTypeItems multiTypeItems = new MultiTypeItems();
        List<UsedCarSource> carList = c.getCarList();
        if (carList != null) {
            multiTypeItems.addAll(carList);
        }
        // The all-cars entry is appended after the cars even when carList is null. For example,
        // three cars give four items, and no cars give one.
        multiTypeItems.add(c.getAllCarList());
        simpleMultiAdapter.setItems(multiTypeItems);
        holder.getManufacturerView().setAdapter(simpleMultiAdapter);
    }
}
