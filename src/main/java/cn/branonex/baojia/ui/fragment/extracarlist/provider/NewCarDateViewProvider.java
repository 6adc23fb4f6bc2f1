/*
 * Renders a date heading row in the same multi-type RecyclerView list as the car rows.
 * onCreateViewHolder inflates the date layout, and ViewHolder caches its single text view.
 * onBindViewHolder casts the item to DateTitleItem and writes its date string into that view. No
 * click listener is attached, so heading rows do nothing when tapped.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.provider;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public final class NewCarDateViewProvider extends ItemViewProvider {

    /**
     * Inflates with the parent's context and attachToRoot false, so the RecyclerView attaches the
     * row.
     */
    protected ViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_new_car_date, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ViewHolder(view);
    }

    /**
     * The date string is displayed as given, with no parsing or formatting.
     */
    protected void bindDate(ViewHolder infoHolder, DateTitleItem data) {
        Intrinsics.checkParameterIsNotNull(infoHolder, "infoHolder");
        Intrinsics.checkParameterIsNotNull(data, "");
        TextView tvDate = infoHolder.getTvDate();
        Intrinsics.checkExpressionValueIsNotNull(tvDate, "infoHolder.dateView");
        // A null date is passed to setText, which a TextView shows as empty text.
        tvDate.setText(data.getDate());
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvDate;

        public final TextView getTvDate() {
            return this.tvDate;
        }

        /**
         * A layout without the date view leaves this field null, and bindDate's check then throws.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Unchecked cast: only DateTitleItem data may reach this provider.
        bindDate((ViewHolder) viewHolder, (DateTitleItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        return inflateHolder(layoutInflater, parent);
    }

    /**
     * Unlike the car items, the constructor accepts a null date without a check.
     */
    public static final class DateTitleItem {
        private String date;
        public final String getDate() {
            return this.date;
        }

        public DateTitleItem(String s) {
            this.date = s;
        }
    }
}
