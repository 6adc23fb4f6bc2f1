/*
 * Shows car type choices as rows, each built from one CarTypeModel and inflated from a single
 * layout whatever the view type. setItems copies the new models into the adapter's own list and
 * redraws. onBindViewHolder casts to ItemHolder and hands off to bindItemHolder, which formats
 * four lines of text and attaches a click listener. A tap passes the row's model to the function
 * given at construction, so the caller handles the selection.
 */
package cn.branonex.baojia.ui.subsidy.adapter.cartype;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.subsidy.CarTypeModel;
import cn.branonex.baojia.model.subsidy.MarketAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SelectCarTypeAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<CarTypeModel> items;
    /**
     * Invoked with the CarTypeModel of the tapped row; the cast from the wildcard type holds
     * because the adapter only ever passes CarTypeModel values to it.
     */
    private final Function1<CarTypeModel, Unit> rowClickListener;

    public SelectCarTypeAdapter(Context mContext, Function1<? super CarTypeModel, Unit> rowClickListener) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(rowClickListener, "rowClickListener");
        this.context = mContext;
        this.rowClickListener = (Function1<CarTypeModel, Unit>) rowClickListener;
        // The adapter owns this list; setItems refills it rather than replacing it.
        this.items = new ArrayList();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place holders are made, and it
        // always returns an ItemHolder.
        bindItemHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createItemHolder(group, viewType);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // The parent supplies layout parameters, but attachToRoot is false because RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.bj_row_car_type_info_layout, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) view, "LayoutInflater.from(mCon\u2026fo_layout, parent, false)");
        return new ItemHolder(view);
    }

    public void bindItemHolder(ItemHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final CarTypeModel carType = this.items.get(position);
        TextView nameView = holder.getNameView();
        // Each MarketAttribute read is null-guarded on its own, while the car name and the detail
        // fields are read without a guard.
        MarketAttribute marketAttribute = carType.getMarketAttribute();
        Object[] args = new Object[]{marketAttribute != null ? marketAttribute.getYear() : null, carType.getCarName()};
        // Arrays.copyOf passes a copy of the argument array as the varargs of String.format; the
        // first %s gets the year and the second gets the car name.
        String format = String.format("%s\u6b3e %s", Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull((Object) format, "java.lang.String.format(format, *args)");
        nameView.setText((CharSequence) format);
        TextView detailView = holder.getDetailView();
        args = new Object[]{carType.getHorsePower(), carType.getGearNum(), carType.getTransType()};
        // Fills horse power, gear count and transmission type in that order, with no space between
        // the gear count's suffix and the type.
        format = String.format("%s\u9a6c\u529b %s\u6863%s", Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull((Object) format, "java.lang.String.format(format, *args)");
        detailView.setText((CharSequence) format);
        TextView guidePriceView = holder.getGuidePriceView();
        MarketAttribute guideAttribute = carType.getMarketAttribute();
        Object[] guidePriceArgs = new Object[]{guideAttribute != null ? guideAttribute.getOfficialReferPrice() : null};
        // For an official reference price of "12.98" the text is "指导价 12.98".
        format = String.format("指导价 %s", Arrays.copyOf(guidePriceArgs, guidePriceArgs.length));
        Intrinsics.checkExpressionValueIsNotNull((Object) format, "java.lang.String.format(format, *args)");
        guidePriceView.setText((CharSequence) format);
        TextView referencePriceView = holder.getReferencePriceView();
        MarketAttribute subsidyAttribute = carType.getMarketAttribute();
        Object[] subsidyPriceArgs = new Object[]{subsidyAttribute != null ? subsidyAttribute.getSubsidyPrice() : null};
        // For a subsidy price of "10.5" the text is " 10.5万起", including the leading space.
        format = String.format(" %s万起", Arrays.copyOf(subsidyPriceArgs, subsidyPriceArgs.length));
        Intrinsics.checkExpressionValueIsNotNull((Object) format, "java.lang.String.format(format, *args)");
        referencePriceView.setText((CharSequence) format);
        // A new listener is set on every bind and captures this row's carType, so after recycling
        // a tap reports the model now shown, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                rowClickListener.invoke(carType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void setItems(List<CarTypeModel> list) {
        // A null list is ignored and the rows already shown stay as they are.
        if (list == null) {
            return;
        }
        // Because the adapter's own list is cleared and refilled, later changes to the caller's
        // list do not reach the adapter.
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the four text views of a row once at creation; bindItemHolder only sets their text.
     */
    public final class ItemHolder extends RecyclerView.ViewHolder {
        private TextView detailView;
        private TextView guidePriceView;
        private TextView nameView;
        private TextView referencePriceView;

        public ItemHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.cartype_name);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "itemView.findViewById(R.id.cartype_name)");
            this.nameView = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.cartype_detail);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "itemView.findViewById(R.id.cartype_detail)");
            this.detailView = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.cartype_reference_price);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "itemView.findViewById(R.\u2026.cartype_reference_price)");
            this.referencePriceView = (TextView) findViewById;
            findViewById = itemView.findViewById(R.id.cartype_guide_price);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "itemView.findViewById(R.id.cartype_guide_price)");
            this.guidePriceView = (TextView) findViewById;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getDetailView() {
            return this.detailView;
        }

        public final TextView getReferencePriceView() {
            return this.referencePriceView;
        }

        public final TextView getGuidePriceView() {
            return this.guidePriceView;
        }
    }
}
