/*
 * Shows a section of ForumTopicThread data in a WrapContentViewPager below a section header. The
 * pager's MainFriendAdapter is built on the first bind of a holder and receives the whole
 * ItemList; on later binds the same adapter is reused and handed the new ItemList through
 * setFriendData.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.model.main.ForumTopicThread;
import com.dratetia.libraries.clcommunity.model.main.ItemList;
import com.dratetia.libraries.clcommunity.ui.adapter.MainFriendAdapter;
import com.dratetia.libraries.clcommunity.widget.WrapContentViewPager;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;

public class FriendProvider extends ItemViewProvider {

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindHolder((FriendHolder) holder, (ItemList<ForumTopicThread>) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    protected FriendHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.clcom_main_item_friend, null);
        return new FriendHolder(view);
    }

    protected void bindHolder(FriendHolder holder, final ItemList<ForumTopicThread> model) {
        // Returning before bindSection means a null or empty list leaves both the header and the
        // pager as the recycled holder last showed them.
        if (model.data == null || model.data.isEmpty()) {
            return;
        }
        holder.bindSection(model,holder.getAdapterPosition());

        PagerAdapter adapter = holder.viewPager.getAdapter();
        if (adapter == null) {
            MainFriendAdapter adapter1 = new MainFriendAdapter(model, holder.itemView.getContext());
            holder.viewPager.setAdapter(adapter1);
        } else {
            ((MainFriendAdapter) holder.viewPager.getAdapter()).setFriendData(model);
        }
    }

    static class FriendHolder extends SectionHeaderHolder {

        private WrapContentViewPager viewPager;

        FriendHolder(View view) {
            super(view);
            viewPager = (WrapContentViewPager) view.findViewById(R.id.friend_viewpager);

        }
    }

}
