/*
 * Shows search results as a flat list built from groups: each group gives a title row holding its
 * group name, followed by one row per spec item. getItemCount and getItemAt walk the groups to map
 * a flat position onto that layout. getItemViewType returns 1 for titles and 2 for items, and the
 * holder methods build and fill the matching row. Tapping an item opens the car configuration
 * through BaojiaContainerActivity with the item's id.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.FindCarResultTypeModel;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

import java.util.List;

/**
 * 车型列表adapter
 */
public class FindCarResultCarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setGroups is called; getItemCount returns 0 while it is null. Each group's spec
     * item list must be non-null, since both counting and lookup call size() on it.
     */
    private List<FindCarResultTypeModel> groups;

    public FindCarResultCarTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Holders are created here for types 1 and 2, the two values getItemViewType returns for
        // titles and items.
        switch (viewType) {
            case 1:
                View titleView = LayoutInflater.from(context).inflate(R.layout.bj_find_car_result_car_type_title, parent, false);
                holder = new CarTypeTitleViewHolder(titleView);
                break;
            case 2:
                View itemView = LayoutInflater.from(context).inflate(R.layout.bj_find_car_result_car_type_item, parent, false);
                holder = new CarTypeItemViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int type = getItemViewType(position);
        switch (type) {
            case 1:
                CarTypeTitleViewHolder titleHolder = (CarTypeTitleViewHolder) holder;
                String groupName = (String) getItemAt(position);
                titleHolder.titleView.setText(groupName);
                break;
            case 2:
                CarTypeItemViewHolder itemHolder = (CarTypeItemViewHolder) holder;
                final FindCarResultTypeModel.FindCarResultTypeDetailModel detailModel = (FindCarResultTypeModel.FindCarResultTypeDetailModel) getItemAt(position);
                // Empty texts are set explicitly so a recycled row doesn't keep the previous
                // item's name, description or price.
                if (!TextUtils.isEmpty(detailModel.getName())) {
                    itemHolder.nameView.setText(detailModel.getName());
                } else {
                    itemHolder.nameView.setText("");
                }
                if (!TextUtils.isEmpty(detailModel.getDescription())) {
                    itemHolder.detailView.setText(detailModel.getDescription());
                } else {
                    itemHolder.detailView.setText("");
                }
                if (!TextUtils.isEmpty(detailModel.getPrice())) {
                    itemHolder.priceView.setText(detailModel.getPrice());
                } else {
                    itemHolder.priceView.setText("");
                }
                // The position sent is the flat adapter position captured at bind time, title rows
                // included. It is passed as a string together with the literal tag "homeMagic".
                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaojiaContainerActivity.startCarConfig(context, String.valueOf(detailModel.getId()), String.valueOf(position), "homeMagic");
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per group title plus one per spec item: groups with 2 items and 1 item give 2 +
        // 3 = 5 rows.
        int count = 0;
        if (groups != null) {
            count += groups.size();
            for (FindCarResultTypeModel group : groups) {
                count += group.getSpecitems().size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The type stays 0 only when the entry is neither a String nor a detail model, for example
        // a null group name.
        int type = 0;
        Object object = getItemAt(position);
        if (object instanceof String) {
            type = 1;
        } else if (object instanceof FindCarResultTypeModel.FindCarResultTypeDetailModel) {
            type = 2;
        }

        return type;
    }

    /**
     * 每组先是组名，再是该组的车型条目
     */
    private Object getItemAt(int index) {
        // Example with groups G1 (2 items) and G2 (1 item): position 0 is the G1 title, 1 and 2
        // are G1 items, 3 is the G2 title and 4 is the G2 item. For index 2, the G1 pass moves
        // count to 3; since 2 < 3, count drops back to 1 and item 2 - 1 = 1 is returned. For index
        // 3, the G1 pass ends at 3 and the G2 check returns its title. Indexes at or past the end
        // yield null.
        if (index != getItemCount()) {
            int count = 0;
            for (FindCarResultTypeModel group : groups) {
                if (index == count) {
                    return group.getGroupname();
                }
                count ++;
                count += group.getSpecitems().size();
                if (index < count) {
                    count -= group.getSpecitems().size();
                    return group.getSpecitems().get(index - count);
                }
            }
        }
        return null;
    }

    /**
     * Stores the list reference and refreshes the whole list at once.
     */
    public void setGroups(List<FindCarResultTypeModel> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * 分组标题
     */
    static class CarTypeTitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public CarTypeTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.bj_find_car_result_car_type_title);
        }
    }

    /**
     * 车型名称
     */
    static class CarTypeItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private TextView nameView;
        private TextView detailView;
        private TextView priceView;

        public CarTypeItemViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.bj_find_car_result_item_layout);
            nameView = (TextView)itemView.findViewById(R.id.bj_cartype_name);
            detailView = (TextView)itemView.findViewById(R.id.bj_cartype_detail);
            priceView = (TextView)itemView.findViewById(R.id.bj_cartype_guide_price);
        }
    }
}
