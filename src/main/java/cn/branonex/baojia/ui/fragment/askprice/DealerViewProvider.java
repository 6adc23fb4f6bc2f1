/*
 * Renders a selectable dealer row in a list and keeps the row's check box and the dealer model's
 * isSelectAskPrice flag in step. createHolder inflates the row and also stores a Glide
 * RequestManager for the parent's context, which bindDealer later uses to load tag icons, so
 * binding relies on a holder having been created first. bindDealer copies the discount, address,
 * short name and tags into the views and installs a click listener. That listener flips the
 * selection, updates the model and posts a MessageEvent on the default EventBus so other code can
 * react.
 */
package cn.branonex.baojia.ui.fragment.askprice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.event.MessageEvent;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.utils.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.DensityUtils;

import org.greenrobot.eventbus.EventBus;

public final class DealerViewProvider extends ItemViewProvider {
    /**
     * Null until createHolder runs; each new holder overwrites it with a manager for the latest
     * parent's context.
     */
    private RequestManager glideRequest;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView beforePriceView;
        private final TextView dealerNameView;
        private final TextView dealerAddressView;
        private final LinearLayout tagContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            this.beforePriceView = (TextView) itemView.findViewById(R.id.beforePrice);
            this.dealerNameView = (TextView) itemView.findViewById(R.id.dealerName);
            this.dealerAddressView = (TextView) itemView.findViewById(R.id.dealer_address);
            this.tagContainer = (LinearLayout) itemView.findViewById(R.id.fl_tag_content);
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public final TextView getBeforePriceView() {
            return this.beforePriceView;
        }

        public final TextView getDealerNameView() {
            return this.dealerNameView;
        }

        public final TextView getDealerAddressView() {
            return this.dealerAddressView;
        }

        public final LinearLayout getTagContainer() {
            return this.tagContainer;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // These casts throw ClassCastException if this provider receives an item other than
        // YiCheDealerList or a holder it did not create.
        bindDealer((ViewHolder) holder, (YiCheDealerList) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        ViewHolder holder = new ViewHolder(ViewUtils.inflate$default(parent, R.layout.bj_row_dealer_item, false, 2, null));
        RequestManager with = Glide.with(parent.getContext());
        this.glideRequest = with;
        return holder;
    }

    protected void bindDealer(ViewHolder holder, YiCheDealerList dealer) {
        CheckBox checkBoxView = holder.getCheckBox();
        // The check state comes from the model on every bind, so a recycled row shows this
        // dealer's selection rather than the previous dealer's.
        checkBoxView.setChecked(dealer.isSelectAskPrice);
        // A fresh listener per bind captures the current holder and dealer, so clicks act on
        // whichever dealer the row now shows.
        holder.itemView.setOnClickListener(new DealerClickListener(holder, dealer));
        String discount = dealer.discount_info;
        // TextUtils.isEmpty treats both null and "" as empty, and both show the "--" placeholder.
        if (!TextUtils.isEmpty(discount)) {
            TextView beforePriceView = holder.getBeforePriceView();
            beforePriceView.setText(discount);
        } else {
            TextView beforePriceView = holder.getBeforePriceView();
            beforePriceView.setText("--");
        }
        TextView dealer_addressView = holder.getDealerAddressView();
        dealer_addressView.setText(dealer.getAddress());
        TextView dealerNameView = holder.getDealerNameView();
        dealerNameView.setText(dealer.getDealerShortName());
        // Clear tag images left over from a previously bound dealer
        holder.getTagContainer().removeAllViews();
        String[] strArr = dealer.tags;
        // A null tag array leaves the container empty; an array of three URLs yields three image
        // views in the same order.
        if (strArr != null) {
            for (String it : strArr) {
                LinearLayout tagContainer = holder.getTagContainer();
                Context context = tagContainer.getContext();
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                // Each tag is a fixed 21.6 dp wide with content height, aligned to the start, and
                // set 5 dp from its left neighbour by a left margin.
                int tagWidth = DensityUtils.dpToPx(21.6f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tagWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dpToPx(5.0f), 0, 0, 0);
                imageView.setLayoutParams(params);
                RequestManager imageRequests = this.glideRequest;
                // Uses the manager stored by createHolder; the load is started before the view is
                // added to the container.
                imageRequests.load(it).into(imageView);
                holder.getTagContainer().addView(imageView);
            }
        }
    }

    // Toggles the dealer's selection and notifies listeners of the change
    private static final class DealerClickListener implements View.OnClickListener {

        /**
         * The holder whose check box is toggled; it is held here rather than looked up, so the
         * click acts on the row as bound.
         */
        final ViewHolder holder;

        /**
         * The model object whose isSelectAskPrice flag is written on every click.
         */
        final YiCheDealerList dealer;

        @Override
        public final void onClick(View it) {
            CheckBox checkBoxView = this.holder.getCheckBox();
            if (checkBoxView.isChecked()) {
                // An analytics event is recorded only when deselecting; selecting records none.
                EventTracker.trackEventWithTag(it.getContext(), "726_xsynewV1.0.0", "取消选择经销商");
                CheckBox checkBoxView2 = this.holder.getCheckBox();
                checkBoxView2.setChecked(false);
                this.dealer.isSelectAskPrice = false;
            } else {
                CheckBox checkBoxView3 = this.holder.getCheckBox();
                checkBoxView3.setChecked(true);
                this.dealer.isSelectAskPrice = true;
            }
            // Posted after either branch, so receivers see the model already updated.
            EventBus.getDefault().post(new MessageEvent("", "ask_floor_dealer"));
        }

        DealerClickListener(ViewHolder holder, YiCheDealerList dealer) {
            this.holder = holder;
            this.dealer = dealer;
        }
    }
}
