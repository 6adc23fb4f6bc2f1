/*
 * Shows the saved cars as rows with a checkbox, where the checkbox reflects either a
 * delete-selection flag or a compare-selection flag on the model, depending on deleteMode. A tap
 * toggles the active flag and the checkbox together and then reports the click, while a long press
 * is only reported. Item storage and header/footer handling come from HeaderFooterAdapter through
 * items, getItem and getDataCount.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarSpecModel;

import java.util.List;

public class CarCompareListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder, CarSpecModel> {

    private Context context;
    //是否是删除模式
    private boolean deleteMode = false;

    public CarCompareListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindCarViewHolder((CarViewHolder) holder,position);
    }

    /**
     * The title joins the series name and the car name with a space, and the checkbox shows the
     * flag that matches the current mode.
     */
    protected void bindCarViewHolder(final CarViewHolder holder, final int position) {
        final CarSpecModel info = getItem(position);
        holder.titleView.setText(String.format("%s %s", info.getSeriesName(), info.getCar_name()));
        if (deleteMode){
            // 删除模式下
            holder.checkBox.setChecked(info.isLocal_delete_select());
        }else {
            // 对比模式下
            holder.checkBox.setChecked(info.isLocal_compare_select());
        }
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs only when a listener is set, so without one a tap changes
                // nothing.
                if (itemClickListener != null) {
                    // The new state is the inverse of the shown checkbox; it is written to the
                    // model as well, so a later rebind shows the same value.
                    boolean oldChecked = holder.checkBox.isChecked();
                    if (deleteMode){
                        info.setLocal_delete_select(!oldChecked);
                    }else {
                        info.setLocal_compare_select(!oldChecked);
                    }
                    holder.checkBox.setChecked(!oldChecked);
                    // Reports the position captured at bind time.
                    itemClickListener.onItemClick(v,position);
                }
            }
        });

        holder.itemRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onItemLongClick(view,position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createCarViewHolder(parent,viewType);
    }

    protected CarViewHolder createCarViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_row_car_compare_list, parent, false);
        return new CarViewHolder(view);
    }

    public interface ItemActionListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }
    private ItemActionListener itemClickListener;

    public void setItemClickListener(ItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setItems(List list) {
        super.setItems(list);
        notifyDataSetChanged();
    }

    /**
     * Compares each item's car id with each given id using equals and removes matching items.
     */
    public void removeCarsById(List<String> carIds) {
        for (String id:carIds){
            for (int i = 0; i < items.size();i++){
                if (items.get(i).getCar_id().equals(id)){
                    items.remove(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearItems(){
        // The count is read before clearing because notifyItemRangeRemoved needs the old size.
        int count = getDataCount();
        items.clear();
        notifyItemRangeRemoved(0,count);
    }

    public void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinding from the removed position onward refreshes the positions captured by later
        // rows' click listeners.
        notifyItemRangeChanged(position,getItemCount());
    }
    public void addItem(CarSpecModel model){
        items.add(0,model);
        notifyItemInserted(0);
        // A new item goes to the top, and all rows are rebound so their captured positions shift
        // by one.
        notifyItemRangeChanged(0,getItemCount());
    }



    static class CarViewHolder extends RecyclerView.ViewHolder {

        private View itemRoot;
        private CheckBox checkBox;
        private TextView titleView;

        public CarViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.m_ct_carbarn_item_img);
            titleView = (TextView) itemView.findViewById(R.id.m_ct_carbarn_item_text);
        }
    }

    /**
     * Clears every delete flag, so each switch of mode starts with nothing marked for deletion;
     * compare flags are kept.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        for (CarSpecModel m:items){
            m.setLocal_delete_select(false);
        }
        notifyDataSetChanged();
    }
}
