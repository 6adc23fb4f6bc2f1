/*
 * Shows the car class filter grid: each FindCarContentModel's val code picks a selector icon, and
 * its name fills the label. Tapping a cell flips the model's selected flag and mirrors it on the
 * icon and label. It then adds or removes the model in selectedModels and passes that list to the
 * FilterListener under the "model_level" key. The selected flag lives on the models themselves, so
 * it survives rebinding. selectedModels holds only the models selected by taps in this adapter.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.FindCarContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型类别adapter（轿车、suv等）
 */
public class FindCarClassAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Replaced by the constructor argument. getItemCount treats a null list as empty.
     */
    private List<FindCarContentModel> models = new ArrayList<>();
    /**
     * Shared by every click listener and handed to the listener as the same instance on each
     * change. A model is added only when it goes from unselected to selected, so it appears at
     * most once.
     */
    private List<FindCarContentModel> selectedModels = new ArrayList<>();
    private FindCarAdapter.FilterListener listener;

    /**
     * Keeps the caller's list reference, so selection flags set here are visible in the caller's
     * models.
     */
    public FindCarClassAdapter(Context context, List<FindCarContentModel> data) {
        this.context = context;
        this.models = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ClassViewHolder) holder, position);
    }

    /**
     * Inflates with attachToRoot false, so the grid's layout params apply and the RecyclerView
     * attaches the view itself.
     */
    public ClassViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.bj_find_car_class_item, parent, false);
        return new ClassViewHolder(view);
    }

    public void bindHolder(ClassViewHolder holder, int position) {
        final FindCarContentModel model = getModel(position);
        // getVal() must not be null, since a switch on a null String throws NullPointerException.
        // Only the listed codes set an icon. Any other code clears the icon and still calls
        // bindModel.
        switch (model.getVal()) {
            case "1":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_mini_sedan);
                bindModel(holder, model);
                break;
            case "2":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_micro_sedan);
                bindModel(holder, model);
                break;
            case "3":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_compact_sedan);
                bindModel(holder, model);
                break;
            case "4":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_mid_size_sedan);
                bindModel(holder, model);
                break;
            case "5":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_full_size_sedan);
                bindModel(holder, model);
                break;
            case "6":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_luxury);
                bindModel(holder, model);
                break;
            case "7":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_suv);
                bindModel(holder, model);
                break;
            case "8":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_mpv);
                bindModel(holder, model);
                break;
            case "9":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_sports);
                bindModel(holder, model);
                break;
            case "11":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_van);
                bindModel(holder, model);
                break;
            case "12":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_pickup);
                bindModel(holder, model);
                break;
            case "13":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_light_bus);
                bindModel(holder, model);
                break;
            case "15":
                holder.icon.setImageResource(R.drawable.bj_selector_find_car_truck);
                bindModel(holder, model);
                break;
            default:
                holder.icon.setImageDrawable(null);
                bindModel(holder, model);
                break;
        }
    }

    private FindCarContentModel getModel(final int position) {
        return models.get(position);
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    /**
     * Finds the icon, the label and the clickable cell layout once for each created holder.
     */
    static class ClassViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameView;
        private LinearLayout layout;

        ClassViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.bj_find_car_grid_class_iv);
            nameView = (TextView) itemView.findViewById(R.id.bj_find_car_grid_class_tv);
            layout = (LinearLayout) itemView.findViewById(R.id.bj_find_car_grid_class_item);
        }
    }

    /**
     * Both selected branches are needed because holders are recycled: a view left selected by an
     * earlier row must be reset. The click listener is replaced on every bind and captures this
     * row's model and holder.
     */
    private void bindModel(final ClassViewHolder holder, final FindCarContentModel model) {
        holder.nameView.setText(model.getName());

        if (model.isSelected()) {
            holder.icon.setSelected(true);
            holder.nameView.setSelected(true);
        } else {
            holder.icon.setSelected(false);
            holder.nameView.setSelected(false);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the model's flag rather than the view's, so the state stays
                // right after rebinding. Example: an unselected cell tapped twice is added and
                // then removed, and the listener sees the list first with it and then without it.
                if (model.isSelected()) {
                    holder.nameView.setSelected(false);
                    holder.icon.setSelected(false);
                    model.setSelected(false);
                    selectedModels.remove(model);
                    if (listener != null) {
                        listener.onFilterChanged("model_level", selectedModels);
                    }
                } else {
                    holder.nameView.setSelected(true);
                    holder.icon.setSelected(true);
                    model.setSelected(true);
                    selectedModels.add(model);
                    if (listener != null) {
                        listener.onFilterChanged("model_level", selectedModels);
                    }
                }
            }
        });
    }

    /**
     * With a null listener, taps still toggle selection but nothing is reported.
     */
    public void setListener(FindCarAdapter.FilterListener listener) {
        this.listener = listener;
    }
}
