/*
 * Renders a reply list that mixes user replies, ad rows, "more" rows and comment section titles,
 * choosing a row provider from each item's class. Ad and "more" rows are not separate objects in
 * the list: they are ReplyToMeModel entries marked by type or pid, which getItemClass reroutes to
 * the ad and "more" providers. Most data calls go to the ReplyProvider registered for
 * ReplyToMeModel, and the item list itself belongs to the base adapter.
 */
package com.dratetia.libraries.clinfo.ui.atlas.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.libraries.clinfo.data.model.PostListItem;
import com.dratetia.libraries.clinfo.data.post.ReplyMoreModel;
import com.dratetia.libraries.clinfo.data.comment.HotCommentTitleModel;
import com.dratetia.libraries.clinfo.ui.atlas.provider.AdReplyRowProvider;
import com.dratetia.libraries.clinfo.ui.atlas.provider.HotCommentTitleProvider;
import com.dratetia.libraries.clinfo.ui.atlas.provider.ReplyProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyToMeProvider;
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.List;
import java.util.Map;

public class ForumReplyAdapter<T> extends BaseMultiAdapter {

    private View headerView;

    public ForumReplyAdapter(Activity activity, int adImageWidth, int adImageHeight) {
        register(ReplyToMeModel.class, new ReplyProvider(activity));
        register(AdModel.class, new AdReplyRowProvider(adImageWidth, adImageHeight));
        register(ReplyMoreModel.class, new ReplyToMeProvider());
        register(HotCommentTitleModel.class, new HotCommentTitleProvider());
    }

    /**
     * The type check runs first, so a model with type "-1" is drawn as an ad even if its pid is
     * also "-2". Any other item, including a plain ReplyToMeModel, falls back to the provider
     * registered for its own class.
     */
    @Override
    public Class<?> getItemClass(Object item) {
        if(item instanceof ReplyToMeModel){
            if(TextUtils.equals(((ReplyToMeModel) item).type,"-1")){
                return AdModel.class;
            }
            if(TextUtils.equals(((ReplyToMeModel) item).pid,"-2")){
                return ReplyMoreModel.class;
            }
        }
        return super.getItemClass(item);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public Map<String, PostListItem> getProviderEntries() {
        return getReplyProvider().getUsers();
    }

    public void updateReply(String pid, ReplyToMeModel reply) {
        getReplyProvider().putReply(pid, reply);
    }

    /**
     * Out-of-range positions are ignored. No notify call is made here, so the caller has to tell
     * the RecyclerView about the removal.
     */
    public void removeReplyAt(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    public void setReplyListener(ReplyProvider.ReplyActionListener callback) {
        getReplyProvider().setActionListener(callback);
    }

    public ReplyProvider getReplyProvider() {
        return (ReplyProvider) getProvider(ReplyToMeModel.class);
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it show up in the
     * rows without any notify call.
     */
    public List<T> getData() {
        return items;
    }

    /**
     * Appends without a notify call, like removeReplyAt.
     */
    public void addData(List<ReplyToMeModel> list) {
        items.addAll(list);
    }

    /**
     * Besides emptying the list, this clears the reply provider's caches, so its cached state goes
     * along with the rows before the whole view is refreshed.
     */
    @Override
    public void clear() {
        items.clear();
        getReplyProvider().clearCaches();
        notifyDataSetChanged();
    }

    public void pauseAds() {
        ((AdReplyRowProvider) getProvider(AdModel.class)).pauseAds();
    }

    public void resumeAds() {
        ((AdReplyRowProvider) getProvider(AdModel.class)).resumeAds();
    }

}
