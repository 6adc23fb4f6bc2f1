/*
 * Shows a plain text heading row in the VR list. The outer adapter passes a TitleModel, and
 * bindTitle copies its string into the row's single TextView.
 */
package cn.branonex.baojia.ui.fragment.vr.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * Has no state of its own, so one instance can bind any number of title rows.
 */
public final class VrTitleViewProvider extends ItemViewProvider {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // The item must be a TitleModel, or the cast throws ClassCastException.
        bindTitle((ViewHolder) holder, (TitleModel) o);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup group) {
        return createViewHolder(inflater, group);
    }

    protected void bindTitle(final ViewHolder infoHolder, TitleModel it) {
        TextView titleView = infoHolder.getTitleView();
        // A null title is given to setText unchanged, and the old text of a recycled row is always
        // replaced.
        titleView.setText(it.getTitle());
    }

    protected ViewHolder createViewHolder(LayoutInflater inflate, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bj_item_vr_title, viewGroup, false);
        return new ViewHolder(view);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }


    /**
     * Immutable holder whose only job is to let the outer adapter pick this provider by type.
     */
    public static final class TitleModel {
        private final String title;

        public TitleModel(String title) {
            this.title = title;
        }

        public final String getTitle() {
            return title;
        }
    }
}
