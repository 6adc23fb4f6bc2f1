/*
 * Shows the names from one of two ConfigItem lists as a column of titles and highlights the
 * selected row. setItems fills both lists, and setPrimaryMode picks the list that getItemCount and
 * onBindViewHolder read. A click reports its position to the registered listener and then moves
 * the highlight to that row. The row count and the bound text come from the same list, so
 * positions stay within the active list.
 */
package cn.branonex.baojia.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.config.ConfigItem;

import java.util.ArrayList;
import java.util.List;

public class ConfigTitleAdapter extends RecyclerView.Adapter
{
    /**
     * Both lists belong to the adapter: setItems copies the caller's items into them rather than
     * keeping the caller's lists.
     */
    private List<ConfigItem> primaryItems=new ArrayList<>();
    private List<ConfigItem> secondaryItems=new ArrayList<>();
    /**
     * Index of the highlighted row in whichever list is active; it is reset to 0 whenever the mode
     * changes.
     */
    private int selectedPosition=0;

    private boolean usePrimary=true;
    private OnItemClickListener itemClickListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_row_popwindow_car_config_title,parent,false);

        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof TitleViewHolder)
        {
            TitleViewHolder titleHolder= (TitleViewHolder) holder;

            // The selected row is drawn in blue and every other row in black.
            if (selectedPosition==position)
            {
                titleHolder.titleView.setTextColor(0xFF3AACFF);
            }else
            {
                titleHolder.titleView.setTextColor(0xFF000000);
            }
            if (usePrimary)
            {
                titleHolder.titleView.setText(primaryItems.get(position).getName());
            }else
            {
                titleHolder.titleView.setText(secondaryItems.get(position).getName());
            }
            // position is captured when the row is bound. The highlight only moves when a listener
            // is set, because selectedPosition is updated inside the null check.
            titleHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (itemClickListener!=null)
                    {
                        itemClickListener.onItemClick(view,position);
                        selectedPosition=position;

                        // A full refresh recolours both the previously selected row and the new
                        // one.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return usePrimary?primaryItems.size():secondaryItems.size();
    }

    /**
     * A null argument leaves that list as it was, so one list can be replaced on its own; for
     * example, setItems(null, list) swaps only the secondary titles.
     */
    public void setItems(List<ConfigItem> primarys,List<ConfigItem> secondarys)
    {
        if (primarys!=null)
        {
            primaryItems.clear();
            primaryItems.addAll(primarys);
        }
        if (secondarys!=null)
        {
            secondaryItems.clear();
            secondaryItems.addAll(secondarys);
        }

        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener=listener;
    }
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public void setPrimaryMode(boolean isPrimaryMode)
    {
        usePrimary=isPrimaryMode;
        // Selection goes back to the first row because the old index belongs to the other list and
        // may exceed its size.
        selectedPosition=0;

        notifyDataSetChanged();
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;

        public TitleViewHolder(View itemView)
        {
            super(itemView);

            titleView= (TextView) itemView.findViewById(R.id.title);
        }
    }
}
