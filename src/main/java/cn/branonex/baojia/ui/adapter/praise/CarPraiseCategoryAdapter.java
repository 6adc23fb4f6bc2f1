/*
 * Binds a list of RateItem categories to rows that each hold a CarPraiseCategoryView, and
 * categoryType picks one of three behaviours. Type 3 shows the bare name and a state taken from
 * the good and bad counts. The other types show the name with its total count and a background
 * from isGood(). Only type 2 keeps a selection: a click stores that row's rate in selectedRate and
 * redraws the list, and binding highlights the row whose rate matches. Every click logs an event
 * chosen by type, then calls the registered listener if there is one.
 */
package cn.branonex.baojia.ui.adapter.praise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.praise.RateItem;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.widget.CarPraiseCategoryView;

import java.util.ArrayList;
import java.util.List;

public class CarPraiseCategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RateItem> categories = new ArrayList<>();
    private int categoryType;

    /**
     * Keeps the caller's list itself rather than the empty default, so getItemCount reads its live
     * size and later edits show after a notify call.
     */
    public CarPraiseCategoryAdapter(Context context, int categoryType, List<RateItem> categories) {
        this.context = context;
        this.categoryType = categoryType;
        this.categories = categories;
    }

    private CategoryClickListener categoryClickListener;
    /**
     * Rate of the highlighted row, used only when categoryType is 2; it can be preset through
     * setSelectedRate before any click.
     */
    private String selectedRate;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.bj_row_car_praise_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            final RateItem rateItem = categories.get(position);
            if (categoryType == 3) {
                categoryHolder.categoryView.setText(rateItem.name);
                // Together the two tests mean both counts are zero: good 0 and bad 0 gives the
                // plain state, while good 0 and bad 3 goes to setDataIn.
                if(rateItem.good_num == 0 && rateItem.bad_num == rateItem.good_num){
                    categoryHolder.categoryView.setSendNormal();
                }else{
                    categoryHolder.categoryView.setDataIn(rateItem.isGood());
                }
            } else {
                categoryHolder.categoryView.setText(String.format("%s(%s)", rateItem.name, rateItem.getAllCount()));
                categoryHolder.categoryView.setCommonBackground(rateItem.isGood());
                if (categoryType == 2) {
                    // TextUtils.equals treats two nulls as equal, so with nothing selected a row
                    // whose rate is null shows as selected.
                    if (TextUtils.equals(selectedRate, rateItem.rate))
                        categoryHolder.itemView.setSelected(true);
                    else
                        categoryHolder.itemView.setSelected(false);
                } else {
                    // Cleared on every bind so a recycled row never keeps an old selected state.
                    categoryHolder.itemView.setSelected(false);
                }
            }
            categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryType == 3) {
                        EventTracker.logEventWithParam(v.getContext(), "612_boubenew", rateItem.name);
                    } else if (categoryType == 2) {
                        EventTracker.logEventWithParam(v.getContext(), "612_koubeilist", rateItem.name);
                    } else {
                        EventTracker.logEventWithParam(v.getContext(), "612_koubei", rateItem.name);
                    }
                    // The listener runs before selectedRate changes, so at that moment the
                    // previous selection is still stored.
                    if (categoryClickListener != null)
                        categoryClickListener.onCategoryClick(position, rateItem);
                    //记录选中项并刷新列表
                    if (categoryType == 2) {
                        selectedRate = rateItem.rate;
                        // Rebinding every row moves the highlight: the old row now fails the rate
                        // match and the clicked row passes it.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    /**
     * Sends no notify, so a change made after rows are bound shows only at the next rebind.
     */
    public void setSelectedRate(String rate) {
        this.selectedRate = rate;
    }

    public interface CategoryClickListener {
        void onCategoryClick(int position, RateItem rateItem);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CarPraiseCategoryView categoryView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryView = (CarPraiseCategoryView) itemView.findViewById(R.id.bj_row_car_praise_category_title);
        }
    }
}
