/*
 * Fills the normal-filter row from a FilterOption: the picture comes from its image address and
 * the text from its name. A tap opens the option's jump address through UrlRouter.
 */
package cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.FilterOption;
import cn.branonex.baojia.utils.ImageLoader;
import cn.branonex.baojia.utils.UrlRouter;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;

/**
 * One new-energy series under its brand: picture and label; a tap opens its page.
 */
public final class EvNormalFilterViewProvider extends ItemViewProvider {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_ev_normal_filter, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
        // Final so the listener set below opens this bind's option. Each bind sets a fresh
        // listener, so a recycled row follows the option it now shows.
        final FilterOption option = (FilterOption) o;
        ImageLoader.display((ImageView) holder.itemView.findViewById(R.id.iv_img), option.getImg_url());
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(option.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes straight from the option, and the third argument is passed as
                // null.
                UrlRouter.openUrl(v.getContext(), option.getJump_url(), null);
            }
        });
    }
}
