/*
 * Multi-type adapter for the reply list. Each item class maps to a provider, and reply models are
 * rerouted to the ad provider or the empty-placeholder provider by their type and pid. Most reply
 * operations are delegated to the ReplyProvider, including the user-info map, per-user topics and
 * the callbacks. The ad provider's lifecycle is driven through the timer methods.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.base.BaseMultiAdapter;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.comment.HotCommentModel;
import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.main.MainItemModel;
import com.dratetia.libraries.clcommunity.ui.provider.HotCommentTitleProvider;
import com.dratetia.libraries.clcommunity.ui.provider.NoPostProvider;
import com.dratetia.libraries.clcommunity.ui.provider.ReplyAdProvider;
import com.dratetia.libraries.clcommunity.ui.provider.ReplyProvider;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.List;
import java.util.Map;

public class ForumReplyAdapter<T> extends BaseMultiAdapter {

    public ForumReplyAdapter(Activity activity, int adW, int adH) {
        // adW and adH only size the ad provider. Every later lookup by class relies on these four
        // registrations.
        register(ReplyToMeModel.class, new ReplyProvider());
        register(AdModel.class, new ReplyAdProvider(adW, adH));
        register(MainItemModel.class, new NoPostProvider());
        register(HotCommentModel.class, new HotCommentTitleProvider());
    }

    /** Replies marked with type "-1" are ads, those with pid "-2" are the empty placeholder. */
    @Override
    public Class getItemClass(Object object) {
        // type is checked before pid, so an item carrying both markers is treated as an ad. Any
        // other object, or a reply with neither marker, goes to the base lookup.
        if (object instanceof ReplyToMeModel){
            if (TextUtils.equals(((ReplyToMeModel) object).type, "-1")){
                return AdModel.class;
            } else if (TextUtils.equals(((ReplyToMeModel) object).pid, "-2")) {
                return MainItemModel.class;
            }
        }
        return super.getItemClass(object);
    }

    public UserInfo getUserInfo(String pid) {
        return getReplyProvider().getUserInfo(pid);
    }

    public Map<String, UserInfo> getUserInfoMap() {
        return getReplyProvider().getUserInfoMap();
    }

    public void setUserInfoMap(Map<String, ReplyToMeModel> userInfoMap) {
        getReplyProvider().setUserInfoMap(userInfoMap);
    }

    public void putReply(String pid, ReplyToMeModel replyToMe) {
        getReplyProvider().putReply(pid, replyToMe);
    }

    public void removeReplyAt(int pos) {
        getReplyProvider().removeReplyAt(pos);
    }

    public void bindReplyCallback(ReplyProvider.ReplyCallback callback) {
        getReplyProvider().setReplyCallback(callback);
    }

    public void bindReplyHandler(ReplyProvider.ReplyHandler handler) {
        getReplyProvider().setReplyHandler(handler);
    }

    public ReplyProvider getReplyProvider() {
        // The cast holds because the constructor registers a ReplyProvider for ReplyToMeModel.
        return (ReplyProvider) getProvider(ReplyToMeModel.class);
    }

    public List<T> getItems() {
        return items;
    }

    public void addItems(List<ReplyToMeModel> items) {
        // Appends without notifying, so callers must refresh the adapter themselves.
        this.items.addAll(items);
    }

    @Override
    public void reset() {
        this.items.clear();
        // Provider state is cleared together with the items so that cached reply data does not
        // outlive the list.
        getReplyProvider().clear();
        notifyDataSetChanged();
    }

    public void startTimer() {
        ((ReplyAdProvider) getProvider(AdModel.class)).resumeAds();
    }

    /**
     * Pauses the ads held by the provider registered for AdModel. resumeTimer below resumes them.
     */
    public void stopTimer() {
        ((ReplyAdProvider) getProvider(AdModel.class)).pauseAds();
    }

    public void resumeTimer() {
        ((ReplyAdProvider) getProvider(AdModel.class)).resumeAds();
    }

    public void addTopic(ForumTopicModel topic) {
        // A null topic is ignored. Unlike addTopicForUser, this does not notify the adapter.
        if (topic == null) {
            return;
        }
        getReplyProvider().addTopic(topic);
    }

    public void addTopicForUser(String pid, UserInfo user, ForumTopicModel topic) {
        // Needs both a user and its uid. Only the uid is passed on, and then the whole list is
        // rebound.
        if (user == null || user.uid == null) {
            return;
        }
        getReplyProvider().addTopicForUser(pid, user.uid, topic);
        notifyDataSetChanged();
    }

}
