/*
 * Shows CarIntoMarketModel items in a multitype list: onCreateViewHolder inflates one row layout,
 * and onBindViewHolder casts the item and fills picture, name and price. The provider keeps no
 * state of its own; each bind sets a new click listener that holds that item.
 */
package cn.branonex.baojia.ui.filtercar.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarIntoMarketModel;
import cn.branonex.baojia.utils.ImageLoader;
import cn.branonex.baojia.utils.UrlRouter;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * One series of the condition filter's list: picture, name and guide price; a tap opens its page.
 */
public final class CarFilterItemViewProvider extends ItemViewProvider {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with the parent's context and attachToRoot false, because RecyclerView attaches
        // the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_new_car_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        ViewHolder h = (ViewHolder) holder;
        // The cast works only if this provider is registered for CarIntoMarketModel; any other
        // item type throws ClassCastException here.
        final CarIntoMarketModel car = (CarIntoMarketModel) o;
        ImageLoader.display(h.image, car.getSeries_thumbnail());
        h.name.setText(car.getSeries_name());
        h.price.setText(car.getGuidance_price());
        // Set again on every bind so a recycled row opens the link of the item now bound, not the
        // one bound before it.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's jump_url goes to UrlRouter with the row's context.
                UrlRouter.openUrl(v.getContext(), car.getJump_url(), null);
            }
        });
    }

    /**
     * Looks up the three views once per row, so binds do no findViewById.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
