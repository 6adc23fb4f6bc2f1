/*
 * Shows one car's configuration as a flat list of parameter rows grouped under sticky group
 * headers, with an optional extra view at the top. setData fills the groups, a param-id-to-value
 * map and a color list, and addHeaderView inserts the extra view at position 0. Every per-position
 * lookup first subtracts one from the adapter position when that view exists, then walks the
 * groups adding up their param counts until the index falls inside one. Rows are bound either as
 * plain value text or, for the "BodyColor" param, as a ColorView fed the color list.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.config.ConfigItem;
import cn.branonex.baojia.widget.carconfig.ColorView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarConfigDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Rows follow group order: all of group 0's params, then all of group 1's, and so on, with no
     * separate rows for group titles.
     */
    private List<ConfigItem> configGroups = new ArrayList<ConfigItem>();
    private Map<String, String> valueMap = new HashMap<String, String>();
    private Context context;
    /**
     * When true, adapter position 0 belongs to the extra view, and every other position is reduced
     * by one before any group lookup.
     */
    private boolean hasHeader;
    private View headerView;

    /**
     * Handed as a whole to the ColorView of any row whose param code is "BodyColor".
     */
    private List<Integer> colors = new ArrayList<>();

    public CarConfigDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder realHolder = (DetailViewHolder) holder;
            // With the extra view present, adapter position 4 becomes index 3; with groups of
            // sizes 3 and 2 that is the first param of group 1.
            int index = hasHeader ? position - 1 : position;
            realHolder.titleView.setText(getParamName(index));
            // Both branches set the visibility of both views because recycled holders can move
            // between color and text rows.
            boolean isColor = getParamCode(index).equals("BodyColor");
            if (isColor) {
                realHolder.colorView.setVisibility(View.VISIBLE);
                realHolder.detailView.setVisibility(View.GONE);
                realHolder.colorView.setData(colors);
            } else {
                realHolder.colorView.setVisibility(View.GONE);
                realHolder.detailView.setVisibility(View.VISIBLE);
                String value = valueMap.get(getParamId(index));
                realHolder.detailView.setText(value);
            }

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the extra view and 1 a param row; onCreateViewHolder switches on these same
        // two values.
        return hasHeader && 0 == position ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < configGroups.size(); i++) {
            count += configGroups.get(i).getParams().size();
        }
        // Groups of sizes 3 and 2 give 5 rows, or 6 when hasHeader is set and a view was supplied.
        return hasHeader && headerView != null ? ++count : count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder rsVh;
        switch (viewType) {
            case 0:
                // Each type-0 holder wraps the one headerView given to addHeaderView.
                rsVh = new CarIntroductionAdapter.HeaderHolder(headerView);
                break;
            default:
                View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_config_detail, parent, false);
                rsVh = new DetailViewHolder(view);
                break;

        }
        return rsVh;
    }

    @Override
    public long getHeaderId(int position) {
        // Position 0 gets header id -1 when the extra view is present. Every other position uses its
        // group index, so rows in the same group share one sticky header.
        return hasHeader && position == 0 ? -1 : getGroupIndex(hasHeader ? position - 1 : position);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHeaderViewHolder only ever creates TitleViewHolder
        // instances.
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        int index = hasHeader ? position - 1 : position;
        titleViewHolder.titleView.setText(String.valueOf(getGroupName(index)));
        // The explain layout follows the group's show_hint flag and is set in both directions
        // because header holders are reused across groups.
        if (shouldShowHint(index)) {
            titleViewHolder.explainLayout.setVisibility(View.VISIBLE);
        } else {
            titleViewHolder.explainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    public TitleViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_row_car_compare_table_header, parent, false);
        return new TitleViewHolder(view);
    }

    // Maps a flat list position to the index of the group containing it, or -1.
    public int getGroupIndex(int position) {
        // offset is the flat index of the current group's first param; for sizes 3 and 2, index 4
        // fails 0..2, then offset becomes 3 and 3 <= 4 < 5 returns group 1.
        int offset = 0;
        for (int i = 0; i < configGroups.size(); i++) {
            if (position >= offset && position < (offset + configGroups.get(i).getParams().size()))
                return i;
            offset += configGroups.get(i).getParams().size();
        }
        // Reached only when the index lies past the last param, or when there are no groups.
        return -1;
    }

    /**
     * The index must fall inside some group, since an index of -1 from getGroupIndex is passed
     * straight to get.
     */
    public String getGroupName(int position) {
        return configGroups.get(getGroupIndex(position)).getName();
    }

    public boolean shouldShowHint(int position) {
        return configGroups.get(getGroupIndex(position)).getShow_hint();
    }

    /**
     * Walks the groups the same way as getGroupIndex, then reads the param at index minus offset
     * inside the matched group; returns an empty string past the end.
     */
    public String getParamName(int position) {
        int offset = 0;
        for (int i = 0; i < configGroups.size(); i++) {
            if (position >= offset && position < (offset + configGroups.get(i).getParams().size())) {
                return configGroups.get(i).getParams().get(position - offset).getName();
            }
            offset += configGroups.get(i).getParams().size();
        }
        return "";
    }

    /**
     * Same walk as getParamName; onBindViewHolder compares this code with "BodyColor" to choose
     * the row kind.
     */
    public String getParamCode(int position) {
        int offset = 0;
        for (int i = 0; i < configGroups.size(); i++) {
            if (position >= offset && position < (offset + configGroups.get(i).getParams().size())) {
                return configGroups.get(i).getParams().get(position - offset).getCode();
            }
            offset += configGroups.get(i).getParams().size();
        }
        return "";
    }

    /**
     * Same walk; the id is the key used to read the row's text from valueMap.
     */
    public String getParamId(int position) {
        int offset = 0;
        for (int i = 0; i < configGroups.size(); i++) {
            if (position >= offset && position < (offset + configGroups.get(i).getParams().size())) {
                return configGroups.get(i).getParams().get(position - offset).getId();
            }
            offset += configGroups.get(i).getParams().size();
        }
        return "";
    }

    /**
     * Copies into the adapter's own collections, so later changes to the caller's lists or map are
     * not seen until the next setData.
     */
    public void setData(List<ConfigItem> data, Map<String, String> valueMap, List<Integer> colors) {
        this.configGroups.clear();
        this.configGroups.addAll(data);
        this.valueMap.clear();
        this.valueMap.putAll(valueMap);
        this.colors.clear();
        this.colors.addAll(colors);
        notifyDataSetChanged();
    }

    /**
     * Only the first call has an effect; later calls leave the current view in place.
     */
    public void addHeaderView(View view) {
        if (!hasHeader) {
            hasHeader = true;
            this.headerView = view;
            notifyItemInserted(0);
            // Every existing row moves down by one, so all rows are marked changed to rebind them
            // with the shifted index.
            notifyItemRangeChanged(0, this.getItemCount());
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView detailView;
        private ColorView colorView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.m_ct_car_config_title);
            detailView = (TextView) itemView.findViewById(R.id.m_ct_car_config_detail);
            colorView = (ColorView) itemView.findViewById(R.id.m_ct_car_config_color_view);
        }
    }

    /**
     * Sticky header for a group, showing its name and an optional explain layout.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private LinearLayout explainLayout;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_textview);
            explainLayout = (LinearLayout) itemView.findViewById(R.id.m_ct_config_explain_layout);
        }
    }
}
