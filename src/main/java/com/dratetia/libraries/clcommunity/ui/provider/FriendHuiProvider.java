/*
 * Renders a horizontally scrolling strip of FriendHui entries inside one list cell, under a
 * section header. The nested RecyclerView gets its FriendHuiAdapter on the first bind of a holder,
 * when the strip height is also fixed from the first entry's image proportions and the screen
 * width. Later binds of a recycled holder only pass the new data and more flag to the existing
 * adapter.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.FriendHui;
import com.dratetia.libraries.clcommunity.model.main.ItemList;
import com.dratetia.libraries.clcommunity.ui.adapter.FriendHuiAdapter;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clcommunity.utils.Size;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.support.common.util.DensityUtils;

public class FriendHuiProvider extends ItemViewProvider {

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHolder((FriendHuiHolder) holder, (ItemList<FriendHui>) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected FriendHuiHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.clcom_main_item_friend_hui, null);
        return new FriendHuiHolder(view);
    }

    protected void bindHolder(FriendHuiHolder holder, final ItemList<FriendHui> model) {
        // Runs before the empty check, so the header is refreshed even when the data list is null
        // or empty.
        holder.bindSection(model,holder.getAdapterPosition());
        if (model.data == null || model.data.size() <= 0) {
            return;
        }
        FriendHuiAdapter adapter = (FriendHuiAdapter) holder.recyclerView.getAdapter();
        // A null adapter marks a fresh holder, so the height is computed once per holder and kept
        // on reuse even if a later first image has other proportions.
        if (adapter == null) {
            //按首张图片的宽高比和屏幕宽度计算列表高度
            FriendHui friendHui = model.data.get(0);
            Size size = ImageUrlUtils.parseImageSize(friendHui.pic);
            //本地的宽度
            Context context = holder.itemView.getContext();

            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float w = metrics.widthPixels * 0.8f;
            // If parseImageSize yields no positive width, the layout's own height is kept rather
            // than dividing by zero.
            if (size.width > 0) {
                // Scales the image to 80% of the screen width: a 1080 px screen gives w = 864, and
                // a 432x300 image gives ratio 2.0 and a height of 600 px plus two times dp(10).
                float ration = w / size.width;
                ViewGroup.LayoutParams layoutParams = holder.recyclerView.getLayoutParams();
                layoutParams.height = (int) (size.height * ration) + DensityUtils.dp(10) * 2;
                holder.recyclerView.setLayoutParams(layoutParams);
            }
            FriendHuiAdapter friendHuiAdapter = new FriendHuiAdapter(model.data, holder.itemView.getContext(),model.more);
            holder.recyclerView.setAdapter(friendHuiAdapter);
        } else {
            adapter.setData(model.data, model.more);
        }
    }

    static class FriendHuiHolder extends SectionHeaderHolder {

        RecyclerView recyclerView;

        FriendHuiHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.main_friend_hui_recyclerView);
            // A horizontal, non-reversed linear layout places the entries side by side.
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

}
