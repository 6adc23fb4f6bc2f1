/*
 * Lays out car specs as a grouped RecyclerView list, where each group is one title row followed by
 * one row per spec. The flat positions are not stored. Instead, getItemAt walks the groups on
 * every call to map a position to a title string or a CarSpecModel, and getItemViewType picks the
 * row type from that object's class. setGroups swaps the groups and refreshes, and item taps go to
 * an optional OnCarTypeClickListener.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarSpecModel;

import java.util.ArrayList;
import java.util.List;

public class SelectCarTypeAdapter extends RecyclerView.Adapter {

    private static final int ITEM_TYPE_ITEM = 0;
    private static final int ITEM_TYPE_TITLE = 1;

    private Context context;
    private List<Pair<String, List<CarSpecModel>>> groups = new ArrayList<Pair<String, List<CarSpecModel>>>();

    /**
     * Read when a row is tapped, not when it is bound, so a listener set after binding still gets
     * clicks. A null listener makes taps do nothing.
     */
    private OnCarTypeClickListener listener;

    public SelectCarTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_TITLE:
                return new CataHolder(LayoutInflater.from(context).inflate(R.layout.bj_carinfo_introduce_list_group_title, parent, false));
            case ITEM_TYPE_ITEM:
                default:
                    return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.bj_include_car_type_info_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_ITEM:
                if (holder instanceof ItemHolder) {
                    ItemHolder h = (ItemHolder) holder;
                    final CarSpecModel carType = (CarSpecModel) getItemAt(position);
                    // The year and both prices are read from the spec's market attribute, so that
                    // attribute must be non-null for every spec row.
                    h.name.setText(String.format("%s款 %s", carType.getMarket_attribute().getYear(), carType.getCar_name()));
                    h.detail.setText(String.format("%s马力 %s档%s", carType.getHorse_power(), carType.getGear_num(), carType.getTrans_type()));
                    h.guidePrice.setText(String.format("指导价 %s", carType.getMarket_attribute().getOfficial_refer_price()));
                    h.referencePrice.setText(String.format(" %s起", carType.getMarket_attribute().getDealer_price_min()));

                    h.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCarTypeClick(carType);
                            }
                        }
                    });
                }
                break;
            case ITEM_TYPE_TITLE:
                ((CataHolder) holder).title.setText(((String) getItemAt(position)));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per group title plus one per spec, so groups of 2 and 3 specs give 2 + 5 = 7
        // rows.
        int count = groups.size();
        for (Pair<String, List<CarSpecModel>> group : groups) {
            count += group.second.size();
        }
        return count;
    }

    @Override
    public final int getItemViewType(int position) {
        Object o = getItemAt(position);
        if (o instanceof String) {
            return ITEM_TYPE_TITLE;
        } else if (o instanceof CarSpecModel) {
            return ITEM_TYPE_ITEM;
        }
        // Anything that is not a title string, including a null from an out-of-range position, is
        // treated as a spec row.
        return ITEM_TYPE_ITEM;
    }


    // Each group takes one title row followed by its items
    private Object getItemAt(int position) {
        int index = 0;
        for (Pair<String, List<CarSpecModel>> group : groups) {
            if (position == index) {
                return group.first;
            } else {
                // After this step, index is the first position of the next group, so position <
                // index means the position falls inside this group's specs. With groups of 2 and 3
                // specs, position 5 first passes group one (index becomes 3). Group two then sets
                // index to 7 and reads spec 5 - (7 - 1 - 3) - 1 = 1.
                index += group.second.size() + 1;

                if (position < index) {
                    return group.second.get(position - (index - 1 - group.second.size()) - 1);
                }
            }
        }
        // Positions past the last row return null. Each lookup is linear in the number of groups.
        return null;

    }

    public void setListener(OnCarTypeClickListener listener) {
        this.listener = listener;
    }

    public void setGroups(List<Pair<String, List<CarSpecModel>>> data) {
        if (groups == null) {
            groups = new ArrayList<Pair<String, List<CarSpecModel>>>();
        }
        // Null data returns before the clear, so the groups already shown stay in place.
        if (data == null) {
            return;
        }
        groups.clear();
        groups.addAll(data);
        notifyDataSetChanged();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView detail;
        public TextView referencePrice;
        public TextView guidePrice;

        public ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.bj_cartype_name);
            detail = (TextView) itemView.findViewById(R.id.bj_cartype_detail);
            referencePrice = (TextView) itemView.findViewById(R.id.bj_cartype_reference_price);
            guidePrice = (TextView) itemView.findViewById(R.id.bj_cartype_guide_price);
            // Item rows always show their divider, whatever visibility the layout sets.
            itemView.findViewById(R.id.bj_cartype_divider).setVisibility(View.VISIBLE);
        }
    }

    public class CataHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public CataHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.bj_car_group_title);
        }
    }

    public interface OnCarTypeClickListener {
        void onCarTypeClick(CarSpecModel info);
    }
}
