/*
 * Fills the new-car row layout from the RankCarInfo that a FilterItem wraps, and sends a tap to
 * that series' jump address through UrlRouter.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.RankCarInfo;
import cn.branonex.baojia.utils.ImageLoader;
import cn.branonex.baojia.utils.UrlRouter;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * One series found by the new-energy filter: picture, name and guide price; a tap opens its page.
 */
public final class EvFilterItemViewProvider extends ItemViewProvider {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_new_car_normal, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Final so the click listener can use this bind's info. A recycled row gets a new listener
        // on its next bind, so it opens the page of the series it now shows.
        final RankCarInfo info = ((FilterItem) o).getInfo();
        // Thumbnail, name and guide price are shown as the strings RankCarInfo gives, with no
        // formatting here.
        ImageLoader.display((ImageView) holder.itemView.findViewById(R.id.iv_img), info.getSeries_thumbnail());
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(info.getSeries_name());
        ((TextView) holder.itemView.findViewById(R.id.tv_price)).setText(info.getGuidance_price());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(v.getContext(), info.getJump_url(), null);
            }
        });
    }

    /**
     * The row object for this provider; onBindViewHolder casts to it, so any other type in this
     * slot throws ClassCastException.
     */
    public static final class FilterItem {
        private final RankCarInfo info;

        public FilterItem(RankCarInfo info) {
            this.info = info;
        }

        public RankCarInfo getInfo() {
            return info;
        }
    }
}
