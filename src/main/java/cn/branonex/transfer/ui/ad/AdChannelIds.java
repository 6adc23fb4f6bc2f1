/*
 * Picks ad scene IDs in round-robin order, keeping each rotation's position in AdRotationCounter,
 * and works out the label shown on an ad. Forum IDs come from a fixed array, while main-flow IDs
 * come from a comma-separated string resource. Each next call reads the stored index, resets it to
 * 0 if it is out of range, stores index + 1 and returns the ID at the index it read.
 */
package cn.branonex.transfer.ui.ad;

import android.text.TextUtils;

import cn.branonex.transfer.R;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.util.prefs.AdRotationCounter;

import com.dratetia.support.clad.model.AdInfo;

/**
 * 广告场景值(采用AdRotationCounter轮播)
 */
public class AdChannelIds {
    public static final String[] FORUM_AD_IDS = new String[]{
"1202","1203","1204","1205","1206"
    };

    public static final String[] MAIN_FLOW_AD_IDS = new String[]{
            "1354", "1355"
    };


    public static final String[] LIST_AD_IDS = new String[]{
"1100","1102","1104"
    };


    public static String nextForumAdId() {
        if (FORUM_AD_IDS == null || FORUM_AD_IDS.length == 0) {
            return null;
        }

        int turnIndex = AdRotationCounter.getForumAdTurnIndex();
        if (turnIndex < 0 || turnIndex >= FORUM_AD_IDS.length) {
            turnIndex = 0;
        }

        // This can store one past the last slot; the range check on the next call wraps it, so
        // with five forum IDs the call after "1206" returns "1202".
        AdRotationCounter.setForumAdTurnIndex(turnIndex + 1);

        return FORUM_AD_IDS[turnIndex];
    }


    public static String nextMainFlowAdId() {
        String ids = CustomApplication.getInstance().getResources().getString(R.string.clinfo_ad_info_flow);
        if(TextUtils.isEmpty(ids)){
            return null;
        }
        // The ID list is read from the resource on each call, so "a,b" gives two IDs.
        String[] FLOW_AD_IDS = ids.split(",");
        if (FLOW_AD_IDS.length == 0) {
            return null;
        }

        int turnIndex = AdRotationCounter.getMainFlowAdTurnIndex();
        if (turnIndex < 0 || turnIndex >= FLOW_AD_IDS.length) {
            turnIndex = 0;
        }

        AdRotationCounter.setMainFlowAdTurnIndex(turnIndex + 1);

        return FLOW_AD_IDS[turnIndex];
    }


    /**
     * Returns the ad's own source mark when it is non-empty, otherwise "广告" only for image type 0,
     * otherwise null; a null ad also gives null.
     */
    public static String getSourceMark(AdInfo adInfo) {
        String sourceMark = null;
        if (adInfo != null) {
            if (!TextUtils.isEmpty(adInfo.getAd_source_mark())) {
                sourceMark = adInfo.getAd_source_mark();
            } else if (adInfo.getImgType() == 0) {
                sourceMark = "广告";
            }
        }
        return sourceMark;
    }
}
