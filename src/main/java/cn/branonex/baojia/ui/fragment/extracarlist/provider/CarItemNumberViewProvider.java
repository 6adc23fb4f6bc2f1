/*
 * Renders one row of a numbered ranking list in a multi-type RecyclerView adapter.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its five child views once.
 * onBindViewHolder casts the item to NumberItem, then fills the thumbnail, name, rank, guidance
 * price and sales count. It also colours the rank text and installs a CarItemNumberClickListener
 * carrying the item's index and car. The adapter has to pair this provider with NumberItem data,
 * because the cast fails for any other type.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.RankCarInfo;
import cn.branonex.baojia.utils.ImageLoader;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class CarItemNumberViewProvider extends ItemViewProvider {

    /**
     * Inflates with the parent's context and attachToRoot false, so the parent supplies layout
     * params while the RecyclerView attaches the row itself when it is laid out.
     */
    protected ViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_layout_number, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ViewHolder(view);
    }

    /**
     * Holders are recycled, so every bind rewrites each text field, the rank colour and the click
     * listener rather than relying on what the view showed before.
     */
    protected void bindInfo(ViewHolder infoHolder, NumberItem data) {
        Intrinsics.checkParameterIsNotNull(infoHolder, "infoHolder");
        Intrinsics.checkParameterIsNotNull(data, "");
        RankCarInfo carType = data.getCarType();
        int position = data.getPosition();
        String series_thumbnail = carType.getSeries_thumbnail();
        // A null thumbnail skips the load entirely, so this method leaves the image view untouched
        // in that case.
        if (!(series_thumbnail == null)) {
            ImageLoader.display(infoHolder.getIvImg(), series_thumbnail);
        }
        TextView tvName = infoHolder.getTvName();
        Intrinsics.checkExpressionValueIsNotNull(tvName, "infoHolder.tvName");
        tvName.setText(carType.getSeries_name());
        TextView tvPosition = infoHolder.getTvPosition();
        Intrinsics.checkExpressionValueIsNotNull(tvPosition, "infoHolder.tvPostion");
        // The ranking shown here is the same string that picks the colour below, so text and
        // colour always come from one value.
        tvPosition.setText(carType.getRanking());
        TextView tvPrice = infoHolder.getTvPrice();
        Intrinsics.checkExpressionValueIsNotNull(tvPrice, "infoHolder.tvPrice");
        tvPrice.setText(carType.getGuidance_price());
        TextView tvCount = infoHolder.getTvCount();
        Intrinsics.checkExpressionValueIsNotNull(tvCount, "infoHolder.tvCount");
        tvCount.setText(carType.getSales_nums());
        // the first three ranks get their own colour
        if (TextUtils.equals("1", carType.getRanking())) {
            // Reached only when the ranking equals "1" as a string; a ranking of "01" or " 1" is
            // not equal and falls through to the default colour.
            infoHolder.getTvPosition().setTextColor(Color.parseColor(""));
        } else if (TextUtils.equals("2", carType.getRanking())) {
            infoHolder.getTvPosition().setTextColor(Color.parseColor(""));
        } else if (TextUtils.equals("3", carType.getRanking())) {
            infoHolder.getTvPosition().setTextColor(Color.parseColor(""));
        } else {
            // Default for every other ranking, including null, because TextUtils.equals treats
            // null as unequal to "1". Setting a colour here too keeps a recycled row from keeping
            // a top-rank colour.
            infoHolder.getTvPosition().setTextColor(Color.parseColor(""));
        }
        // A new listener is attached on each bind so a recycled row never opens the previous
        // item's URL.
        infoHolder.itemView.setOnClickListener(new CarItemNumberClickListener(position, carType));
    }

    /**
     * Caches the child views found once when the row is created, so binding does not search the
     * view tree again; a text view missing from the layout stays null and makes the null check in
     * bindInfo throw.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvPosition;
        private final TextView tvName;
        private final TextView tvPrice;
        private final TextView tvCount;
        private final ImageView ivImg;

        public final TextView getTvPosition() {
            return this.tvPosition;
        }

        public final TextView getTvName() {
            return this.tvName;
        }

        public final TextView getTvPrice() {
            return this.tvPrice;
        }

        public final TextView getTvCount() {
            return this.tvCount;
        }

        public final ImageView getIvImg() {
            return this.ivImg;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.tvPosition = (TextView) itemView.findViewById(R.id.tv_position);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_name);
            this.tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            this.tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            this.ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Casts without checking, so the adapter must route only NumberItem instances and this
        // provider's own holders here, or a ClassCastException is thrown.
        bindInfo((ViewHolder) viewHolder, (NumberItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return inflateHolder(layoutInflater, parent);
    }

    /**
     * Data for one numbered row: the constructor rejects a null car, and the index is passed
     * unchanged to the click listener.
     */
    public static final class NumberItem {
        private RankCarInfo carType;
        private int position;

        public final RankCarInfo getCarType() {
            return this.carType;
        }

        public final int getPosition() {
            return this.position;
        }

        public NumberItem(RankCarInfo carTypeModelNew, int position) {
            Intrinsics.checkParameterIsNotNull(carTypeModelNew, "carTypeModelNew");
            this.carType = carTypeModelNew;
            this.position = position;
        }
    }
}
