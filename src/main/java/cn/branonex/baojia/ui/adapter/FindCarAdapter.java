/*
 * Builds a filter screen as a list of filter groups followed by one expand/collapse row. setGroups
 * shows only the first two groups until the user expands the list. Each group is drawn as a price
 * range bar, a three-column class grid or a plain grid, depending on its key. Selections from the
 * nested grid adapters and the price bar all go through one FilterListener, which writes them into
 * the shared FindCarConditionModel and passes that model to the condition listener. setCondition
 * must be called before the first selection arrives, because that listener writes to condition
 * without a null check.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.FindCarConditionModel;
import cn.branonex.baojia.model.FindCarContentModel;
import cn.branonex.baojia.model.FindCarGroupModel;
import cn.branonex.baojia.ui.FindCarActivity;
import cn.branonex.baojia.widget.PriceSelectRangeBar;

import java.util.List;

public class FindCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Last price pair chosen on the bar, kept here so that a rebound or recycled price row
     * restores it. A value of -1 in either field means nothing has been loaded yet, so the next
     * bind uses the bar's own defaults.
     */
    private int selectedPriceMin=-1;
    private int selectedPriceMax=-1;
    /**
     * First two entries of allGroups, held as a subList view over the list passed to setGroups,
     * not as a copy.
     */
    private List<FindCarGroupModel> collapsedGroups;
    private List<FindCarGroupModel> allGroups;
    /**
     * Either collapsedGroups or allGroups; the adapter's rows are these groups plus the trailing
     * expand row.
     */
    private List<FindCarGroupModel> displayedGroups;
    private Context context;
    private boolean expanded=false;
    /**
     * False when there are fewer than two groups; the expand row then keeps its position but its
     * content is hidden.
     */
    private boolean showExpandBar=true;
    private FindCarConditionModel condition;
    private FilterListener filterListener;
    private FindCarActivity.OnConditionChangeListener conditionListener;
    private FindCarActivity.OnScrollRequestListener expandListener;

    public FindCarAdapter(Context context)
    {
        this.context= context;
        // Created once and shared by every nested grid adapter and by the price bar, so every
        // change ends up in condition.
        this.filterListener=new FilterListener()
        {
            @Override
            public void onFilterChanged(String category, List<FindCarContentModel> contents)
            {
                // The category is the group key given to the grid adapter. An unknown category
                // changes nothing, but the condition listener is still notified below.
                switch (category)
                {
                    case "model_level":
                        condition.setModel_level(contents);
                        break;
                    case "country":
                        condition.setCountry(contents);
                        break;
                    case "construct":
                        condition.setConstruct(contents);
                        break;
                    case "transmission_type":
                        condition.setTransmission_type(contents);
                        break;
                    case "exhaust":
                        condition.setExhaust(contents);
                        break;
                    case "drive_type":
                        condition.setDrive_type(contents);
                        break;
                    case "fuel_type":
                        condition.setFuel_type(contents);
                        break;
                    case "seat_num":
                        condition.setSeat_num(contents);
                        break;
                    case "config":
                        condition.setConfig(contents);
                        break;
                }

                if (conditionListener!=null)
                {
                    conditionListener.onConditionChanged(condition);
                }
            }

            @Override
            public void onPriceChanged(int min, int max)
            {
                // Stored as one string; for example, min 10 and max 30 give "10-30".
                condition.setPrice(min+"-"+max);

                if (conditionListener!=null)
                {
                    conditionListener.onConditionChanged(condition);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;

        // Type 0 is the expand row, 1 the price row and 2 the class grid. Every other type,
        // including -1 for an unknown key, gets a GroupHolder.
        switch (viewType)
        {
            case 0:
                holder=new ExpandHolder(LayoutInflater.from(context).inflate(R.layout.bj_fand_car_expand_and_collapse,parent,false));
                break;
            case 1:
                holder=new PriceHolder(LayoutInflater.from(context).inflate(R.layout.bj_widget_find_car_price_selcet,parent,false));
                break;
            case 2:
                holder=new ClassHolder(LayoutInflater.from(context).inflate(R.layout.bj_widget_find_car_grid,parent,false));
                break;
            default:
                holder=new GroupHolder(LayoutInflater.from(context).inflate(R.layout.bj_widget_find_car_grid,parent,false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof PriceHolder)
        {
            bindPriceHolder((PriceHolder) holder,position);
        }else if (holder instanceof ClassHolder)
        {
            bindClassHolder((ClassHolder) holder,position);
        }else if (holder instanceof GroupHolder)
        {
            bindGroupHolder((GroupHolder) holder,position);
        }else if (holder instanceof ExpandHolder)
        {
            bindExpandHolder((ExpandHolder)holder);
        }
    }

    @Override
    public int getItemCount()
    {
        // One extra row is added for the expand bar. Before setGroups the list is empty, with no
        // expand row either.
        return displayedGroups==null?0:displayedGroups.size()+1;
    }

    @Override
    public int getItemViewType(int position)
    {
        int type;

        // The last row is the expand bar and has no group, so it is tested before getGroup is
        // called.
        if (position==getItemCount()-1)
        {
            type=0;//展开项为列表项最后一项
        }else
        {
            // Each known key is first mapped to an index from 0 to 9; an unknown key gives -1.
            switch (getGroup(position).getKey())
            {
                case "price":
                    type=0;
                    break;
                case "model_level":
                    type=1;
                    break;
                case "country":
                    type=2;
                    break;
                case "construct":
                    type=3;
                    break;
                case "transmission_type":
                    type=4;
                    break;
                case "exhaust":
                    type=5;
                    break;
                case "drive_type":
                    type=6;
                    break;
                case "fuel_type":
                    type=7;
                    break;
                case "seat_num":
                    type=8;
                    break;
                case "config":
                    type=9;
                    break;
                default:
                    type=-1;
                    break;
            }

            // The index is then shifted up by one so that no group row takes type 0. For example,
            // "price" goes 0 to 1 (PriceHolder), "model_level" goes 1 to 2 (ClassHolder) and
            // "country" goes 2 to 3 (GroupHolder).
            switch (type)
            {
                case 0:
                    type=1;
                    break;
                case 1:
                    type=2;
                    break;
                case 2:
                    type=3;
                    break;
                case 3:
                    type=4;
                    break;
                case 4:
                    type=5;
                    break;
                case 5:
                    type=6;
                    break;
                case 6:
                    type=7;
                    break;
                case 7:
                    type=8;
                    break;
                case 8:
                    type=9;
                    break;
                case 9:
                    type=10;
                    break;
                default:
                    type=-1;
                    break;
            }
        }

        return type;
    }

    /**
     * Valid only for positions below displayedGroups.size(), so never for the expand row.
     */
    public FindCarGroupModel getGroup(int position)
    {
        return displayedGroups.get(position);
    }

    /**
     * groups must not be null. Each call returns to the collapsed state. With two or more groups
     * only the first two are shown; with fewer, all of them are shown and the expand row is
     * hidden.
     */
    public void setGroups(List<FindCarGroupModel> groups)
    {
        allGroups=groups;
        expanded=false;
        if (groups.size()>=2)
        {
            collapsedGroups=groups.subList(0,2);
            showExpandBar=true;

            displayGroups(collapsedGroups);
        }else
        {
            showExpandBar=false;

            displayGroups(allGroups);
        }
    }

    private void displayGroups(List<FindCarGroupModel> toDisplay)
    {
        displayedGroups =toDisplay;

        // A full refresh is needed because both the row count and the row types can change.
        notifyDataSetChanged();
    }

    private void bindPriceHolder(final PriceHolder holder, int position)
    {
        FindCarGroupModel group=getGroup(position);
        if (!TextUtils.isEmpty(group.getName()))
        {
            holder.titleView.setText(group.getName());
        }
        // The price group's first content item holds the bar's settings: end and start for the
        // range, max and min for the absolute range, and the step.
        final FindCarContentModel content=group.getList().get(0);
        holder.priceBar.setRange(content.getEnd(),content.getStart());
        holder.priceBar.setAbsoluteRange(content.getMax(),content.getMin());
        holder.priceBar.setStep(content.getStep());

        //如果装载过，则覆写上一次的结果
        if ((selectedPriceMax!=-1) && (selectedPriceMin!=-1))
        {
            holder.priceBar.setSelectedMinValue(selectedPriceMin);
            holder.priceBar.setSelectedMaxValue(selectedPriceMax);
        }else
        {//注入控件的内置默认值
            // After resetRange, the bar's defaults are copied into the fields, so later binds take
            // the restore branch.
            holder.priceBar.resetRange();
            selectedPriceMin = holder.priceBar.getSelectedMinValue();
            selectedPriceMax = holder.priceBar.getSelectedMaxValue();
        }

        //初始化设置文字结果
        if(selectedPriceMax== selectedPriceMin)
        {
            holder.priceText.setText(selectedPriceMin +"万");//等值
        }else if((selectedPriceMax >holder.priceBar.getMaxToShow()) && (selectedPriceMin >holder.priceBar.getMin()))
        {
            holder.priceText.setText(selectedPriceMin +"万以上");//＞最高，且＞最低
        }else if((selectedPriceMax >holder.priceBar.getMaxToShow()) && (selectedPriceMin >holder.priceBar.getMaxToShow()))
        {
            holder.priceText.setText(holder.priceBar.getMaxToShow()+"万以上");//＞最高，且＞最高
        }else if((selectedPriceMin <= holder.priceBar.getMin()) && (selectedPriceMax <= holder.priceBar.getMaxToShow()))
        {
            holder.priceText.setText(selectedPriceMax +"万以下");//≤最低，且≤最高
        }else if((selectedPriceMin <= holder.priceBar.getMin()) && (selectedPriceMax > holder.priceBar.getMaxToShow()))
        {
            // For example, with getMin() 0 and getMaxToShow() 100, a selection of 0 and 101 fails
            // every test above and lands here.
            holder.priceText.setText("不限价格");//≤最低，且＞最高
        }else
        {
            // For example, with getMin() 0 and getMaxToShow() 100, a selection of 10 and 30 shows
            // "10万~30万".
            holder.priceText.setText(selectedPriceMin +"万~"+ selectedPriceMax +"万");//默认
        }

        //区间结果字段的赋值及反馈
        holder.priceBar.setOnPriceChangedListenerForData(new PriceSelectRangeBar.OnPriceChangedListener()
        {
            @Override
            public void onPriceChanged(PriceSelectRangeBar priceBar,int max,int min)
            {
                if (filterListener!=null)
                {
                    // A value past either end of the range snaps to the absolute bound; with end
                    // 100 and getMax() 200, a max of 101 is reported as 200. The callback passes
                    // max before min, but filterListener takes min first.
                    int realMax=max>content.getEnd()?content.getMax():max;
                    int realMin=min<content.getStart()?content.getMin():min;
                    filterListener.onPriceChanged(realMin,realMax);
                }
            }
        });
        //显示文字结果的赋值及反馈
        PriceSelectRangeBar.OnPriceChangedListener showListener=new PriceSelectRangeBar.OnPriceChangedListener()
        {
            @Override
            public void onPriceChanged(PriceSelectRangeBar priceBar,int max,int min)
            {
                // Same clamping as the data listener. The result is saved in the fields so that a
                // later bind restores this selection.
                if (max>content.getEnd())
                    selectedPriceMax = content.getMax();
                else
                    selectedPriceMax = max;
                if (min<content.getStart())
                    selectedPriceMin = content.getMin();
                else
                    selectedPriceMin = min;


                // Same label rules as the initial text above, now applied to the clamped values.
                if(selectedPriceMax== selectedPriceMin)
                {
                    holder.priceText.setText(selectedPriceMin +"万");//等值
                }else if((selectedPriceMax >priceBar.getMaxToShow()) && (selectedPriceMin >holder.priceBar.getMin()))
                {
                    holder.priceText.setText(selectedPriceMin +"万以上");//＞最高，且＞最低
                }else if((selectedPriceMax >priceBar.getMaxToShow()) && (selectedPriceMin >priceBar.getMaxToShow()))
                {
                    holder.priceText.setText(priceBar.getMaxToShow()+"万以上");//＞最高，且＞最高
                }else if((selectedPriceMin <= holder.priceBar.getMin()) && (selectedPriceMax <= holder.priceBar.getMaxToShow()))
                {
                    holder.priceText.setText(selectedPriceMax +"万以下");//≤最低，且≤最高
                }else if((selectedPriceMin <= holder.priceBar.getMin()) && (selectedPriceMax > holder.priceBar.getMaxToShow()))
                {
                    holder.priceText.setText("不限价格");//≤最低，且＞最高
                }else
                {
                    holder.priceText.setText(selectedPriceMin +"万~"+ selectedPriceMax +"万");//默认
                }
            }
        };
        holder.priceBar.setOnPriceChangedListenerForShow(showListener);
    }

    private void bindGroupHolder(GroupHolder holder, int position)
    {
        FindCarGroupModel group=getGroup(position);
        if (TextUtils.isEmpty(group.getName()))
        {
            holder.titleView.setText("条件");
        }else
        {
            holder.titleView.setText(group.getName());
        }
        GridLayoutManager gridLayoutManager;
        // The "config" group gets three columns; every other key gets four.
        switch (group.getKey())
        {
            case "config":
                gridLayoutManager=new GridLayoutManager(context, 3);
                break;
            default:
                gridLayoutManager=new GridLayoutManager(context, 4);
                break;
        }
        holder.contentList.setLayoutManager(gridLayoutManager);
        List<FindCarContentModel> contents=group.getList();
        // A new nested adapter is built on every bind, over the group's own content list. Its
        // category is the group key, which the shared filterListener switches on.
        FindCarCommonAdapter contentAdapter=new FindCarCommonAdapter(context, contents);
        contentAdapter.setCategory(group.getKey());
        contentAdapter.setListener(filterListener);
        holder.contentList.setAdapter(contentAdapter);
    }
    private void bindClassHolder(ClassHolder holder, int position)
    {
        FindCarGroupModel group=getGroup(position);
        if (TextUtils.isEmpty(group.getName()))
        {
            holder.titleView.setText("条件");
        }else
        {
            holder.titleView.setText(group.getName());
        }
        GridLayoutManager gridLayoutManager=new GridLayoutManager(context, 3);
        holder.contentList.setLayoutManager(gridLayoutManager);
        List<FindCarContentModel> contents=group.getList();
        // The class grid always has three columns, and no category is set on it here.
        FindCarClassAdapter contentAdapter=new FindCarClassAdapter(context, contents);
        contentAdapter.setListener(filterListener);
        holder.contentList.setAdapter(contentAdapter);
    }
    private void bindExpandHolder(final ExpandHolder holder)
    {
        // The row stays in the list, but its content is removed from the layout when there is
        // nothing to expand.
        if (!showExpandBar)
        {
            holder.container.setVisibility(View.GONE);
        }else
        {
            holder.container.setVisibility(View.VISIBLE);
            if (expanded)
            {
                holder.arrow.setImageResource(R.drawable.bj_find_car_collapse_arrow);
                holder.label.setText(R.string.bj_find_car_collapse);
            }else
            {
                holder.arrow.setImageResource(R.drawable.bj_find_car_expand_arrow);
                holder.label.setText(R.string.bj_find_car_expand);
            }
            holder.container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // collapse and expand already refresh the whole list; the icon and label are
                    // also set directly on the clicked holder here.
                    if (expanded)
                    {
                        collapse();
                        holder.arrow.setImageResource(R.drawable.bj_find_car_expand_arrow);
                        holder.label.setText(R.string.bj_find_car_expand);
                    }else
                    {
                        expand();
                        holder.arrow.setImageResource(R.drawable.bj_find_car_collapse_arrow);
                        holder.label.setText(R.string.bj_find_car_collapse);
                    }
                }
            });
        }
    }
    public void collapse()
    {
        // Does nothing unless the list is expanded. After shrinking back to the first two groups,
        // it sends a scroll request with false.
        if (expanded)
        {
            displayGroups(collapsedGroups);
            expanded=false;

            if (expandListener!=null)
            {
                expandListener.onScrollRequested(false);
            }
        }
    }
    public void expand()
    {
        // Shows every group; unlike collapse, it sends no scroll request.
        if (!expanded)
        {
            displayGroups(allGroups);
            expanded=true;
        }
    }
    public void resetFilters()
    {
        // Does nothing before setGroups has been called.
        if (allGroups!=null)
        {
            for (FindCarGroupModel group : allGroups)
            {
                switch (group.getKey())
                {
                    case "price":
                        // The price selection goes back to start and one past end; for example,
                        // start 0 and end 100 give 0 and 101, which the next bind writes into the
                        // bar. Clearing the price requires condition to be set.
                        FindCarContentModel priceContent=group.getList().get(0);
                        selectedPriceMin=priceContent.getStart();
                        selectedPriceMax=priceContent.getEnd()+1;

                        condition.setPrice(null);
                        break;
                    default:
                        // Other groups are cleared by deselecting each content item. Their lists
                        // in condition are not changed here, and the condition listener is not
                        // notified.
                        for (FindCarContentModel content : group.getList())
                        {
                            content.setSelected(false);
                        }
                        break;
                }
            }

            // Rebinds every row, so the price bar picks up the reset fields and each grid gets a
            // new adapter over the deselected items.
            notifyDataSetChanged();
        }
    }
    public void setCondition(FindCarConditionModel condition)
    {
        this.condition = condition;
    }
    public void setConditionListener(FindCarActivity.OnConditionChangeListener listener)
    {
        this.conditionListener=listener;
    }
    public void setExpandListener(FindCarActivity.OnScrollRequestListener listener)
    {
        this.expandListener=listener;
    }

    /**
     * Implemented once in the constructor and handed to the nested grid adapters and the price
     * bar.
     */
    interface FilterListener
    {
        void onFilterChanged(String category, List<FindCarContentModel> contents);
        void onPriceChanged(int min,int max);
    }

    /**
     * Views for the price row; the title is looked up inside the title bar.
     */
    static class PriceHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout titleBar;
        private TextView titleView;
        private TextView priceText;
        private PriceSelectRangeBar priceBar;

        PriceHolder(View itemView)
        {
            super(itemView);

            titleBar=(LinearLayout)itemView.findViewById(R.id.bj_find_car_title_bar);
            titleView=(TextView)titleBar.findViewById(R.id.bj_find_car_title);
            priceText=(TextView)itemView.findViewById(R.id.bj_find_car_price_tv);
            priceBar=(PriceSelectRangeBar)itemView.findViewById(R.id.bj_find_car_price_rb);
        }
    }

    /**
     * Grid holder used for every key except price and model_level, including unknown keys.
     */
    static class GroupHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout titleBar;
        private TextView titleView;
        private RecyclerView contentList;

        GroupHolder(View itemView)
        {
            super(itemView);

            titleBar=(LinearLayout)itemView.findViewById(R.id.bj_find_car_title_bar);
            titleView=(TextView)titleBar.findViewById(R.id.bj_find_car_title);
            contentList=(RecyclerView)itemView.findViewById(R.id.bj_find_car_content_rv);
        }
    }
    /**
     * Same layout as GroupHolder, but bound with FindCarClassAdapter for the model_level group.
     */
    static class ClassHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout titleBar;
        private TextView titleView;
        private RecyclerView contentList;

        ClassHolder(View itemView)
        {
            super(itemView);

            titleBar=(LinearLayout)itemView.findViewById(R.id.bj_find_car_title_bar);
            titleView=(TextView)titleBar.findViewById(R.id.bj_find_car_title);
            contentList=(RecyclerView)itemView.findViewById(R.id.bj_find_car_content_rv);
        }
    }
    /**
     * Views for the trailing expand/collapse row; container is both the click target and the part
     * that gets hidden.
     */
    static class ExpandHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout container;
        private TextView label;
        private ImageView arrow;

        ExpandHolder(View itemView)
        {
            super(itemView);

            container=(LinearLayout)itemView.findViewById(R.id.bj_find_car_expandable);
            label=(TextView)itemView.findViewById(R.id.bj_find_car_expandable_tv);
            arrow=(ImageView)itemView.findViewById(R.id.bj_find_car_expandable_iv);
        }
    }
}
