/*
 * Supplies ad slot ids taken from string resources, and a display label for an ad. The four single
 * ids and the two forum reply ids are fixed when the class loads, while the focus banner and info
 * flow lists are read again on each call. nextForumReplyId and getInfoFlowId rotate through their
 * lists with an index kept in ForumPrefs and AdPrefs. Each call stores the used index plus one,
 * and a stored index outside the list restarts at 0.
 */
package com.dratetia.libraries.clinfo.widget.ad;

import android.text.TextUtils;

import com.dratetia.libraries.clinfo.AppContext;
import com.dratetia.libraries.clinfo.storage.AdPrefs;
import com.dratetia.libraries.clinfo.storage.ForumPrefs;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.support.clad.model.AdModel;

/**
 * Ad slot ids are read from string resources once, when the class is first loaded, so
 * AppContext.application must be set before any use.
 */
public class AdHelper {
    public static final String AD_DETAIL_TOP;
    public static final String AD_DETAIL_FOCUS;
    public static final String AD_ATLAS_IMAGE;
    public static final String AD_ATLAS_ATLAS;
    public static final String[] FORUM_REPLY_IDS;

    /**
     * Uses the model's own mark when it is non-empty, else the fixed label but only for image type
     * 0, else null; a null model gives null.
     */
    public static String getAdSourceMark(AdModel adModel) {
        if (adModel == null) return null;

        if (!TextUtils.isEmpty(adModel.getAd_source_mark()))
            return adModel.getAd_source_mark();
        else if (adModel.getImgType() == 0)
            return "广告";

        return null;
    }

    public static String getStringRes(int resId) {
        return AppContext.application.getString(resId);
    }

    static {
        AD_DETAIL_TOP = getStringRes(R.string.clinfo_ad_detail_top);    // 详情顶部广告
        AD_DETAIL_FOCUS = getStringRes(R.string.clinfo_ad_detail_focus);   // 详情焦点图
        AD_ATLAS_IMAGE = getStringRes(R.string.clinfo_ad_atlas_image);
        AD_ATLAS_ATLAS = getStringRes(R.string.clinfo_ad_atlas_atlas);

        FORUM_REPLY_IDS = new String[]{
                getStringRes(R.string.clinfo_ad_forum_reply_ids_1),
                getStringRes(R.string.clinfo_ad_forum_reply_ids_2)
        };
    }

    /**
     * 获取下一个回复理应显示的广告id
     */
    public static String nextForumReplyId() {
        if ((FORUM_REPLY_IDS == null) || (FORUM_REPLY_IDS.length == 0))
            return null;

        int index = ForumPrefs.getReplyAdTurnIndex();
        // With two ids, a stored 1 returns the second id and stores 2; the next call finds 2 out
        // of range, returns the first id and stores 1.
        if ((index < 0) || (index >= FORUM_REPLY_IDS.length))
            index = 0;
        ForumPrefs.setReplyAdTurnIndex(index + 1);

        return FORUM_REPLY_IDS[index];
    }

    /**
     * 获取焦点图的广告id
     */
    public static String[] getFocusBannerIds() {
        String aid = getStringRes(R.string.clinfo_ad_focus_banner);

        if (TextUtils.isEmpty(aid))
            return null;

        // split drops trailing empty strings, so a value made only of commas gives an empty array;
        // the parts are not trimmed.
        String[] ids = aid.split(",");
        if (ids.length == 0)
            return null;
        return ids;
    }

    /**
     * 获取信息流广告id
     */
    public static String getInfoFlowId() {
        String aid = getStringRes(R.string.clinfo_ad_info_flow);

        if (TextUtils.isEmpty(aid))
            return null;

        String[] ids = aid.split(",");
        if (ids.length == 0)
            return null;

        int index = AdPrefs.getAdIdIndex();
        if ((index < 0) || (index >= ids.length))
            index = 0;
        AdPrefs.setAdIdIndex(index + 1);

        return ids[index];
    }
}
