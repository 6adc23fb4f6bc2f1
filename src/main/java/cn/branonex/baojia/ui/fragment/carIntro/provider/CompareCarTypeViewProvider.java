/*
 * Renders one car series as a row in a multi-type RecyclerView list. onCreateViewHolder inflates
 * the row and stores a Glide request manager in a field. onBindViewHolder casts the item to
 * CarSeriesItem and fills the image, name, price, intro and tags from that series. Binding reads
 * the Glide field, so at least one holder must have been created by this provider instance first.
 * Taps on the row go to CarClickListener, which carries the bound series.
 */
package cn.branonex.baojia.ui.fragment.carIntro.provider;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CarModel;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.utils.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.DensityUtils;

import java.util.Arrays;

import kotlin.text.StringsKt;

public final class CompareCarTypeViewProvider extends ItemViewProvider {

    /**
     * Shared by all rows this provider binds; reassigned on every holder creation, using the
     * context of the parent being inflated into.
     */
    public RequestManager glideRequest;

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = ViewUtils.inflate(parent, R.layout.bj_row_compare_type_item, false);
        RequestManager with = Glide.with(parent.getContext());
        glideRequest = with;
        return new ViewHolder(itemView);
    }

    /**
     * Holders are recycled, so only the views written here change per bind; with null market
     * attributes the price and intro texts are not written and keep what the holder already
     * showed.
     */
    protected void bindCarType(ViewHolder holder, CarSeriesItem model) {
        final CarSeries carSeries = model.getSeries();
        glideRequest.load(carSeries.getPicture()).into(holder.getCarImage());
        TextView nameView = holder.getNameView();
        nameView.setText(carSeries.getAliasName());
        MarketAttributeModel marketAttribute = carSeries.getMarket_attribute();
        if (marketAttribute != null) {
            // The price line is written only when a dealer price is present; otherwise the price
            // view is left untouched.
            if (!TextUtils.isEmpty(marketAttribute.getDealer_price())) {
                String dealerPrice = marketAttribute.getDealer_price();
                String price = StringsKt.replace(dealerPrice, "", "", false);
                // Two variants of the same HTML line: without a reduction it reads "指导价 <red
                // price> 万"; with one, a green arrow and the amount follow, so a reduction of
                // "2.0" ends in "↓2.0".
                if (TextUtils.isEmpty(marketAttribute.price_reduction)) {
                    TextView priceView = holder.getPriceView();
                    priceView.setText(Html.fromHtml("指导价 " + " <font color='#FF6666'>" + price + "</font>  万"));
                } else {
                    TextView priceView = holder.getPriceView();
                    priceView.setText(Html.fromHtml("指导价 " + " <font color='#FF6666'>" + price + "</font>  万" + "      <font color='#3EC5A5'>↓" + marketAttribute.price_reduction + "</font>"));
                }
            }
            TextView introView = holder.getIntroView();
            // Country and level are joined with a slash; string concatenation prints any null
            // field as the text "null".
            introView.setText(marketAttribute.country_name + "/" + marketAttribute.getCar_level_name() + "" + marketAttribute.oil_consume);
        }
        // Old tag views are removed before new ones are added, so tags from a previously bound
        // series do not pile up; when tags is null the existing tag views stay.
        if (carSeries.tags != null) {
            holder.getTagLayout().removeAllViews();
            for (CarModel.CarTag tag : carSeries.tags) {
                LinearLayout llTag = holder.getTagLayout();
                TextView textView = new TextView(llTag.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each tag gets an 8dp bottom margin and 8dp horizontal and 1dp vertical padding,
                // all sized through DensityUtils.dp.
                layoutParams.setMargins(0, 0, 0, DensityUtils.dp(8.0f));
                textView.setPadding(DensityUtils.dp(8.0f), DensityUtils.dp(1.0f), DensityUtils.dp(8.0f), DensityUtils.dp(1.0f));
                textView.setLayoutParams(layoutParams);
                textView.setText(tag.content);
                textView.setTextSize(10.0f);
                // Color.parseColor throws on a color string it cannot parse; the catch only logs
                // it, and the tag is still added, without whatever color or background had not yet
                // been applied.
                try {
                    textView.setTextColor(Color.parseColor(tag.color));
                    // The background is a rounded rectangle with a 15dp corner radius, filled with
                    // a color built from the tag color with its "#" removed and passed through
                    // String.format.
                    int radius = DensityUtils.dp(15.0f);
                    String color = tag.color;
                    String colorvalue = StringsKt.replace(color, "#", "", false);
                    Object[] args = {colorvalue};
                    String format = String.format("", Arrays.copyOf(args, args.length));
                    int fillColor = Color.parseColor(format);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(fillColor);
                    gradientDrawable.setCornerRadius((float) radius);
                    textView.setBackground(gradientDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.getTagLayout().addView(textView);
            }
        }
        // A new listener on every bind replaces the earlier one, so a recycled row opens the
        // series it currently shows.
        holder.itemView.setOnClickListener(new CarClickListener(carSeries));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return createViewHolder(layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object carSeriesItem) {
        // The cast throws ClassCastException if the item handed to this provider is not a
        // CarSeriesItem.
        bindCarType((ViewHolder) viewHolder, (CarSeriesItem) carSeriesItem);
    }

    /**
     * Immutable list item holding one series; onBindViewHolder casts to this class.
     */
    public static final class CarSeriesItem {
        private final CarSeries series;

        public CarSeriesItem(CarSeries carSeriesModel) {
            this.series = carSeriesModel;
        }

        public final CarSeries getSeries() {
            return this.series;
        }
    }

    /**
     * Looks up the row's subviews once, at creation, so each bind reuses them instead of calling
     * findViewById again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView carImage;
        private final TextView nameView;
        private final TextView priceView;
        private final TextView introView;
        private final LinearLayout tagLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.carImage = (ImageView) itemView.findViewById(R.id.iv_car);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.priceView = (TextView) itemView.findViewById(R.id.tv_price);
            this.introView = (TextView) itemView.findViewById(R.id.tv_intro);
            this.tagLayout = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        }

        public final ImageView getCarImage() {
            return this.carImage;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getPriceView() {
            return this.priceView;
        }

        public final TextView getIntroView() {
            return this.introView;
        }

        public final LinearLayout getTagLayout() {
            return this.tagLayout;
        }
    }
}
