/*
 * Builds a RecyclerView table that compares car configuration parameters, with one row per
 * parameter and the rows grouped under sticky headers. Two parallel data sets (primary and
 * secondary groups plus their detail maps) are swapped by the showAll flag. Every position lookup
 * walks the active group list, so counts, header ids and row content agree. Rows whose parameter
 * has an activity URL use an ask-price layout and the others use a plain detail layout; each row
 * holds a horizontal ComparisonScrollView with one column per car, and one shared scrollX keeps
 * the rows scrolled together. setData must supply a non-empty primary detail map before any holder
 * is created, because every holder builds its columns from the first entry of that map.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.config.CarParamsDetailModel;
import cn.branonex.baojia.model.config.ConfigItem;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.widget.carconfig.ComparisonScrollView;
import cn.branonex.baojia.widget.carconfig.OnSelectListener;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarCompareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Groups shown when showAll is true; each group's getParams() gives its rows in order, and the
     * flat position runs through the groups one after another.
     */
    private List<ConfigItem> groupsPrimary = new ArrayList<>();
    /**
     * Groups used instead of groupsPrimary when showAll is false; they are walked the same way.
     */
    private List<ConfigItem> groupsSecondary = new ArrayList<>();
    /**
     * Car data keyed by the id string that is the first element of each detail pair; ask-price
     * rows read their activity text and URL from it.
     */
    private Map<String, CarParamsDetailModel> carParamsMap;
    /**
     * Per-parameter details: first is a flag string (the value "0" selects the first text color),
     * second is a list of (car id, value text) pairs in column order.
     */
    private Map<ConfigItem, Pair<String, List<Pair<String, String>>>> detailsPrimary = new HashMap<>();
    private Map<ConfigItem, Pair<String, List<Pair<String, String>>>> detailsSecondary = new HashMap<>();
    /**
     * Chooses which group list and detail map drive counts, lookups and binding; setShowAll flips
     * it and refreshes.
     */
    private boolean showAll = true;
    private OnSelectListener scrollListener;
    private Context context;
    private boolean selectable = false;
    /**
     * Horizontal offset shared by all rows; each row's scroll listener writes it and every bind
     * reapplies it, so recycled rows line up with the rest.
     */
    private int scrollX = 0;
    /**
     * Every holder ever created is kept here so that addColumn and removeColumn can change rows
     * that are already built.
     */
    private List<DetailViewHolder> detailViewHolders = new ArrayList<>();
    private List<AskPriceViewHolder> askPriceViewHolders = new ArrayList<>();

    /**
     * Header views come from createTitleViewHolder and are filled in onBindHeaderViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return createTitleViewHolder(viewGroup);
    }

    public CarCompareAdapter(Context context, Map<String, CarParamsDetailModel> carParamsMap) {
        this.context = context;
        this.carParamsMap = carParamsMap;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    /**
     * Fills the row title and each car column from the active detail map, then restores the shared
     * scroll offset and installs a scroll listener.
     */
    private void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 1:
                final DetailViewHolder detailHolder = (DetailViewHolder) holder;
                detailHolder.titleView.setText(getParamAt(position).getName());
                // Columns are matched to detail entries by index; columns beyond the end of the
                // detail list keep whatever text they had before.
                if (showAll) {
                    for (int i = 0; i < detailHolder.items.size(); i++) {
                        TextView valueView = (TextView) detailHolder.items.get(i).second;
                        // The flag belongs to the whole row, so every column of a row gets the
                        // same color.
                        if (detailsPrimary.get(getParamAt(position)).first.equals("0")) {
                            valueView.setTextColor(0xFFDA0F00);
                        } else {
                            valueView.setTextColor(0xFF282828);
                        }
                        if (i < detailsPrimary.get(getParamAt(position)).second.size()) {
                            valueView.setText(detailsPrimary.get(getParamAt(position)).second.get(i).second);
                        }
                    }
                } else {
                    for (int i = 0; i < detailHolder.items.size(); i++) {
                        TextView valueView = (TextView) detailHolder.items.get(i).second;
                        if (detailsSecondary.get(getParamAt(position)).first.equals("0")) {
                            valueView.setTextColor(0xFFDA0F00);
                        } else {
                            valueView.setTextColor(0xFF282828);
                        }
                        if (i < detailsSecondary.get(getParamAt(position)).second.size()) {
                            valueView.setText(detailsSecondary.get(getParamAt(position)).second.get(i).second);
                        }
                    }
                }
                // Applying scrollX first lines a recycled row up with the others; the listener
                // then stores this row's offset in scrollX and passes the left edge to
                // scrollListener, which must be set through setScrollListener before the user
                // scrolls.
                detailHolder.scrollView.scrollTo(scrollX, 0);
                detailHolder.scrollView.setOnScrollListener(new ComparisonScrollView.OnScrollListener() {
                    @Override
                    public void onScroll(ComparisonScrollView view, int l, int t, int oldl, int oldt) {
                        scrollX = view.getScrollX();
                        scrollListener.onSelect(l);
                    }
                });
                break;
            case 2:
                final AskPriceViewHolder askHolder = (AskPriceViewHolder) holder;
                askHolder.titleView.setText(getParamAt(position).getName());
                for (int i = 0; i < askHolder.items.size(); i++) {
                    View item = askHolder.items.get(i).second;
                    TextView detailView = (TextView) item.findViewById(R.id.m_ct_compare_config_detail);
                    // Value text comes from the active map, and an empty value shows the
                    // placeholder "暂无".
                    if (showAll && i < detailsPrimary.get(getParamAt(position)).second.size()) {
                        String detailStr = detailsPrimary.get(getParamAt(position)).second.get(i).second;
                        if (TextUtils.isEmpty(detailStr)) {
                            detailStr = "暂无";
                        }
                        detailView.setText(detailStr);
                    } else if (!showAll && i < detailsSecondary.get(getParamAt(position)).second.size()) {
                        String detailStr = detailsSecondary.get(getParamAt(position)).second.get(i).second;
                        if (TextUtils.isEmpty(detailStr)) {
                            detailStr = "暂无";
                        }
                        detailView.setText(detailStr);
                    }
                    TextView askPriceView = (TextView) item.findViewById(R.id.m_ct_compare_askprice);
                    // Copies the loop index into a final local so the click handler can look up
                    // this column's URL when the click happens.
                    final int realPosition = i;
                    // The label and click target come from carParamsMap, looked up by the car id
                    // in the primary details; when a car is absent from the map, the view keeps
                    // its earlier label and listener.
                    if (i < detailsPrimary.get(getParamAt(position)).second.size()
                            && carParamsMap.get(detailsPrimary.get(getParamAt(position)).second.get(i).first) != null) {
                        askPriceView.setText(carParamsMap.get(detailsPrimary.get(getParamAt(position)).second.get(i).first).getActivity_text());
                        askPriceView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = carParamsMap.get(detailsPrimary.get(getParamAt(position)).second.get(realPosition).first).getActivity_url();
                                LinkOpener.openUrl(v.getContext(), url, "");
                                // Logs a tracking event with a fixed name and parameter after
                                // opening the link.
                                EventTracker.logEventWithParam(context, "604_peizhi", "询问底价");
                            }
                        });
                    }
                }
                askHolder.scrollView.scrollTo(scrollX, 0);
                askHolder.scrollView.setOnScrollListener(new ComparisonScrollView.OnScrollListener() {
                    @Override
                    public void onScroll(ComparisonScrollView view, int l, int t, int oldl, int oldt) {
                        scrollX = view.getScrollX();
                        scrollListener.onSelect(l);
                    }
                });
                break;
        }
    }

    /**
     * Type 2 (ask-price layout) when the parameter has a non-empty activity URL, otherwise type 1;
     * onCreateViewHolder and bindItemViewHolder switch on these same two values.
     */
    @Override
    public int getItemViewType(int position) {
        return TextUtils.isEmpty(getParamAt(position).getActivity_url()) ? 1 : 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Total rows is the sum of parameter counts over the active groups; for example, groups of 3
     * and 5 parameters give 8 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (showAll) {
            for (int i = 0; i < groupsPrimary.size(); i++) {
                count += groupsPrimary.get(i).getParams().size();
            }
        } else {
            for (int i = 0; i < groupsSecondary.size(); i++) {
                count += groupsSecondary.get(i).getParams().size();
            }
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_config, parent, false);
                holder = new DetailViewHolder(view);
                // Each new holder is recorded so that later column changes reach it.
                detailViewHolders.add((DetailViewHolder) holder);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_askprice, parent, false);
                holder = new AskPriceViewHolder(view);
                askPriceViewHolders.add((AskPriceViewHolder) holder);
                break;
        }
        return holder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder titleHolder = (TitleViewHolder) holder;
        // Title and hint visibility both come from the group that contains this position.
        titleHolder.titleText.setText(String.valueOf(getGroupName(position)));
        if (isShowHint(position)) {
            titleHolder.explainLayout.setVisibility(View.VISIBLE);
        } else {
            titleHolder.explainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * All rows in one group share the group index as their header id, so the sticky-header library
     * draws one header per group.
     */
    @Override
    public long getHeaderId(int position) {
        return getGroupIndex(position);
    }

    public TitleViewHolder createTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_row_car_compare_table_header, parent, false);
        return new TitleViewHolder(view);
    }

    // Index of the group that contains the given flat position, or -1
    public int getGroupIndex(int position) {
        // Worked example with groups of sizes 3 and 5: position 4 fails the first range 0..2,
        // start becomes 3, then 3 <= 4 < 8 returns group 1.
        int start = 0;
        if (showAll) {
            for (int i = 0; i < groupsPrimary.size(); i++) {
                if (position >= start && position < start + groupsPrimary.get(i).getParams().size()) {
                    return i;
                }
                start += groupsPrimary.get(i).getParams().size();
            }
        } else {
            for (int i = 0; i < groupsSecondary.size(); i++) {
                if (position >= start && position < start + groupsSecondary.get(i).getParams().size()) {
                    return i;
                }
                start += groupsSecondary.get(i).getParams().size();
            }
        }
        return -1;
    }

    public String getGroupName(int position) {
        // Indexes the active list with getGroupIndex, so the position must lie inside some group.
        return showAll ? groupsPrimary.get(getGroupIndex(position)).getName() : groupsSecondary.get(getGroupIndex(position)).getName();
    }

    public boolean isShowHint(int position) {
        return showAll ? groupsPrimary.get(getGroupIndex(position)).getShow_hint() : groupsSecondary.get(getGroupIndex(position)).getShow_hint();
    }

    // Parameter at the given flat position across all groups, or null
    public ConfigItem getParamAt(int position) {
        // Same walk as getGroupIndex; with groups of 3 and 5, position 4 returns element 4 - 3 = 1
        // of the second group.
        int start = 0;
        if (showAll) {
            for (int i = 0; i < groupsPrimary.size(); i++) {
                if (position >= start && position < start + groupsPrimary.get(i).getParams().size()) {
                    return groupsPrimary.get(i).getParams().get(position - start);
                }
                start += groupsPrimary.get(i).getParams().size();
            }
        } else {
            for (int i = 0; i < groupsSecondary.size(); i++) {
                if (position >= start && position < start + groupsSecondary.get(i).getParams().size()) {
                    return groupsSecondary.get(i).getParams().get(position - start);
                }
                start += groupsSecondary.get(i).getParams().size();
            }
        }
        return null;
    }

    /**
     * Header view for a group, holding the group name and an explanation area that is shown or
     * hidden per group.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private LinearLayout explainLayout;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title_textview);
            explainLayout = (LinearLayout) itemView.findViewById(R.id.m_ct_config_explain_layout);
        }
    }

    public void setScrollListener(OnSelectListener listener) {
        this.scrollListener = listener;
    }

    public List<DetailViewHolder> getDetailViewHolders() {
        return detailViewHolders;
    }

    public List<AskPriceViewHolder> getAskPriceViewHolders() {
        return askPriceViewHolders;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    public int getScrollX() {
        return this.scrollX;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Replaces all four references with the given objects and refreshes; holders created
     * afterwards take their columns from primaryMap.
     */
    public void setData(List<ConfigItem> primary, List<ConfigItem> secondary, Map<ConfigItem, Pair<String, List<Pair<String, String>>>> primaryMap, Map<ConfigItem, Pair<String, List<Pair<String, String>>>> secondaryMap) {
        this.groupsPrimary = primary;
        this.groupsSecondary = secondary;
        this.detailsPrimary = primaryMap;
        this.detailsSecondary = secondaryMap;
        notifyDataSetChanged();
    }

    /**
     * Appends a column for carId to every existing row and its scroll view, using carId as the
     * view id so that removeColumn and the scroll view can find it; the text is filled on the next
     * bind.
     */
    public void addColumn(int carId) {
        for (DetailViewHolder holder : detailViewHolders) {
            // The view is inflated without a parent because the scroll view takes ownership of it.
            View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_detail_item, null, false);
            view.setId(carId);
            holder.items.add(Pair.create(carId + "", view));
            holder.scrollView.addItem(view, null, selectable, carId + "");
        }
        for (AskPriceViewHolder holder : askPriceViewHolders) {
            View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_detail_askprice, null, false);
            view.setId(carId);
            holder.items.add(Pair.create(carId + "", view));
            holder.scrollView.addItem(view, null, selectable, carId + "");
        }
        notifyDataSetChanged();
    }

    /**
     * Matches on the string form of carId and removes only the first matching pair per holder; the
     * break stops iteration right after the list is changed.
     */
    public void removeColumn(int carId) {
        for (DetailViewHolder holder : detailViewHolders) {
            for (Pair<String, View> pair : holder.items) {
                if (TextUtils.equals(pair.first, carId + "")) {
                    holder.items.remove(pair);
                    break;
                }
            }
            holder.scrollView.removeItemById(carId);
        }
        for (AskPriceViewHolder holder : askPriceViewHolders) {
            for (Pair<String, View> pair : holder.items) {
                if (TextUtils.equals(pair.first, carId + "")) {
                    holder.items.remove(pair);
                    break;
                }
            }
            holder.scrollView.removeItemById(carId);
        }
        notifyDataSetChanged();
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {

        /**
         * (car id string, column view) pairs in column order; binding indexes into this same
         * order.
         */
        private List<Pair<String, View>> items = new ArrayList<>();
        public ComparisonScrollView scrollView;
        private TextView titleView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            scrollView = (ComparisonScrollView) itemView.findViewById(R.id.m_ct_maintable_scrollView);
            titleView = (TextView) itemView.findViewById(R.id.m_ct_maintable_left_title);
            populateItems();
        }

        // One column view per car, ids taken from the first detail entry
        public void populateItems() {
            // Column count and ids come from whichever entry the HashMap iterator returns first,
            // so rows line up only when every entry lists the same cars in the same order; each id
            // must parse as an integer because it becomes a view id.
            List<Pair<String, String>> list = detailsPrimary.values().iterator().next().second;
            items.clear();
            for (Pair<String, String> pair : list) {
                View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_detail_item, null, false);
                view.setId(Integer.parseInt(pair.first));
                items.add(Pair.create(pair.first, view));
            }
            // Hands the column list to the scroll view, which lays out one view per pair.
            scrollView.setItems(items, null, selectable);
        }
    }

    public class AskPriceViewHolder extends RecyclerView.ViewHolder {

        public ComparisonScrollView scrollView;
        private TextView titleView;
        private List<Pair<String, View>> items = new ArrayList<>();

        public AskPriceViewHolder(View itemView) {
            super(itemView);
            scrollView = (ComparisonScrollView) itemView.findViewById(R.id.m_ct_maintable_scrollView);
            titleView = (TextView) itemView.findViewById(R.id.m_ct_maintable_left_title);
            populateItems();
        }

        // One column view per car, ids taken from the first detail entry
        public void populateItems() {
            // Same column construction as DetailViewHolder, but each column uses the ask-price
            // layout.
            List<Pair<String, String>> list = detailsPrimary.values().iterator().next().second;
            items.clear();
            for (Pair<String, String> pair : list) {
                View view = LayoutInflater.from(context).inflate(R.layout.bj_row_car_compare_table_detail_askprice, null, false);
                view.setId(Integer.parseInt(pair.first));
                items.add(Pair.create(pair.first, view));
            }
            scrollView.setItems(items, null, selectable);
        }
    }

    /**
     * Switching sets changes the item count and every lookup, so the whole list is refreshed.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }
}
