/*
 * Shows one filter category as a list of text options that toggle on tap. Each tap flips the
 * model's selected flag, updates the label and keeps selectedModels in step. It then reports that
 * list to the FilterListener, keyed by the category string from setCategory. Models with an empty
 * name are bound as hidden rows.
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
import cn.branonex.baojia.model.FindCarContentModel;

import java.util.ArrayList;
import java.util.List;

public class FindCarCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FindCarContentModel> models;
    private FindCarAdapter.FilterListener listener;
    /**
     * The same instance goes to the listener each time. It holds only the models selected by taps
     * in this adapter.
     */
    private List<FindCarContentModel> selectedModels = new ArrayList<>();
    /**
     * Stays null until setCategory is called; until then, the listener gets a null key.
     */
    private String category;

    public FindCarCommonAdapter(Context context, List<FindCarContentModel> data) {
        this.context = context;
        this.models = data;
    }

    public void setListener(FindCarAdapter.FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.bj_find_car_content_item, parent, false);
        holder = new CommonViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FindCarContentModel model = getModel(position);
        final CommonViewHolder commonHolder = (CommonViewHolder) holder;
        // An empty or null name hides the row, but the row still counts toward getItemCount, so
        // positions keep matching the data list.
        if (TextUtils.isEmpty(model.getName())) {
            commonHolder.layout.setVisibility(View.GONE);
        } else {
            commonHolder.layout.setVisibility(View.VISIBLE);
            commonHolder.nameView.setText(model.getName());
            if (model.isSelected()) {
                commonHolder.nameView.setSelected(true);
            } else {
                commonHolder.nameView.setSelected(false);
            }
        }

        // Hidden rows can't be tapped, so only visible rows get a fresh listener bound to this
        // position's model.
        if (commonHolder.layout.getVisibility() != View.GONE) {
            commonHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            // Selecting adds the model once and deselecting removes it, so
                            // repeated taps never leave duplicates in selectedModels.
                            if (model.isSelected()) {
                                commonHolder.nameView.setSelected(false);
                                model.setSelected(false);
                                selectedModels.remove(model);
                                if (listener != null) {
                                    listener.onFilterChanged(category, selectedModels);
                                }
                            } else {
                                commonHolder.nameView.setSelected(true);
                                model.setSelected(true);
                                selectedModels.add(model);
                                if (listener != null) {
                                    listener.onFilterChanged(category, selectedModels);
                                }
                            }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    public FindCarContentModel getModel(int position) {
        return models.get(position);
    }

    /**
     * A non-static inner class that holds the row layout and its label.
     */
    class CommonViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView nameView;

        public CommonViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.bj_find_car_content_item);
            nameView = (TextView) itemView.findViewById(R.id.bj_find_car_content_tv);
        }
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
