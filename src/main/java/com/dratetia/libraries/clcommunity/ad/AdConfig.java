/*
 * Resolves ad texts and ad ids from string resources and hands out ids in rotation. Lookups go
 * through CommunityState.context, which must be set before the class is first used, because the
 * two text arrays are filled during class initialization. Each next method splits a
 * comma-separated resource and reads its own turn counter from ForumAdPrefs. It returns the entry
 * at that position and stores the following one, so successive calls cycle through the list.
 */
package com.dratetia.libraries.clcommunity.ad;

import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.CommunityState;
import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.utils.prefs.ForumAdPrefs;
import com.dratetia.support.clad.model.AdModel;

public class AdConfig {

    public static final String[] topicInfoAdTexts = {
            resolveString(R.string.clcom_ad_topic_info_1),
            resolveString(R.string.clcom_ad_topic_info_2)
    };

    public static final String[] albumAdTexts = {
            resolveString(R.string.clcom_ad_ablum_1),
            resolveString(R.string.clcom_ad_ablum_2)
    };

    public static String resolveString(int id) {
        return CommunityState.context.getString(id);
    }

    /**
     * Returns the model's own source mark when it is non-empty. Otherwise it falls back to the
     * fixed label only for imgType 0, and returns null in all other cases, including a null model.
     */
    public static String getAdSourceMark(AdModel adModel) {
        if (adModel == null) {
            return null;
        }
        if (!TextUtils.isEmpty(adModel.getAd_source_mark())) {
            return adModel.getAd_source_mark();
        } else if (adModel.getImgType() == 0) {
            return "广告";
        }
        return null;
    }

    /**
     * Splitting drops trailing empty strings, so "a,b" gives two ids while "," gives an empty
     * array, which is returned as null.
     */
    public static String[] getIdArray(int stringId) {
        String idString = resolveString(stringId);
        if (TextUtils.isEmpty(idString)) {
            return null;
        }

        String[] ids = idString.split(",");
        if (ids.length == 0) {
            return null;
        }

        return ids;
    }

    public static String nextForumListName() {
        String[] names = getIdArray(R.string.clcom_ad_forum_list);
        if (names == null) {
            return null;
        }

        int index = ForumAdPrefs.getForumListAdTurnIndex();
        // Example with three names: a stored 0 returns names[0] and stores 1. A stored 3 is out of
        // range, so the rotation restarts at 0 and stores 1. A negative value, or a list that has
        // shrunk, also restarts at 0.
        if (index < 0 || index >= names.length) { // index error
            index = 0;
        }
        ForumAdPrefs.setForumListAdTurnIndex(index + 1); // next
        return names[index];
    }

    /**
     * 论坛列表广告，用 , 分割，逗号前后不能有空格
     */
    public static String nextForumAdId() {
        // split does not trim, so a space beside a comma would stay part of the id.
        String idString = resolveString(R.string.clcom_ad_forum_ids);
        if (TextUtils.isEmpty(idString)) {
            return null;
        }

        String[] ids = idString.split(",");
        if (ids.length == 0) {
            return null;
        }

        // Same rotation as nextForumListName, kept on a separate counter.
        int index = ForumAdPrefs.getForumAdTurnIndex();
        if (index < 0 || index >= ids.length) { // index error
            index = 0;
        }
        ForumAdPrefs.setForumAdTurnIndex(index + 1); // next
        return ids[index];
    }

    /**
     * 论坛帖子内回复列表广告，用 , 分割，逗号前后不能有空格
     */
    public static String nextForumReplyId() {
        String idString = resolveString(R.string.clcom_ad_forum_reply_ids);
        if (TextUtils.isEmpty(idString)) {
            return null;
        }

        String[] ids = idString.split(",");
        if (ids.length == 0) {
            return null;
        }

        // Uses its own counter, so reply ads rotate independently of forum list ads.
        int index = ForumAdPrefs.getReplyAdTurnIndex();
        if (index < 0 || index >= ids.length) { // index error
            index = 0;
        }
        ForumAdPrefs.setReplyAdTurnIndex(index + 1); // next
        return ids[index];
    }

    /**
     * 问答结果列表广告，用 , 分割，逗号前后不能有空格
     */
    public static String nextQuestionReplyId() {
        String idString = resolveString(R.string.clcom_ad_question_reply_ids);
        if (TextUtils.isEmpty(idString)) {
            return null;
        }

        String[] ids = idString.split(",");
        if (ids.length == 0) {
            return null;
        }

        int index = ForumAdPrefs.getQuesAdTurnIndex();
        if (index < 0 || index >= ids.length) { // index error
            index = 0;
        }
        ForumAdPrefs.setQuesAdTurnIndex(index + 1); // next
        return ids[index];
    }
}
