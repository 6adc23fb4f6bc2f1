/*
 * Decides whether review mode is on for the current install. Only the listed ad channels can be in
 * review. For them, a remote config value keyed by channel and version can force the mode on or
 * off; otherwise it holds until a fixed cutoff.
 */
package cn.branonex.transfer.util;

import android.content.Context;

import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.util.common.ChannelHelper;

import java.util.concurrent.TimeUnit;

/**
 * 检查是否在审核时段
 */
public final class ReviewChecker {
    /**
     * Matched case-insensitively against the channel; any other channel, null included, yields
     * false without reading config.
     */
    private static final String[] adChannels = new String[]{
            "vivo_ad",
            "baidu_ad",
            "samsung_ad"
    };

    /**
     * 审核结束的时间
     */
    private static final long reviewEndTime = 1540196740689L + TimeUnit.DAYS.toMillis(2);

    /**
     * 默认只在 reviewEndTime 之前开启审核模式。
     * @return true 开启审核模式
     */
    public static boolean isUnderReview(Context context) {
        boolean isUnderReview = false;

        String channel = ChannelHelper.getChannel(context);
        boolean isAdChannel = false;
        for (String c : adChannels) {
            if (c.equalsIgnoreCase(channel)) {
                isAdChannel = true;
                break;
            }
        }

        if (isAdChannel) {
            boolean isInReviewPeriod = System.currentTimeMillis() < reviewEndTime;

            // The key is lowercased after it is built, so channel "VIVO_AD" with version "3.1"
            // reads "review_vivo_ad_3.1".
            String configName = "review_" + channel + "_" + ChannelHelper.getVersionName(context);

            String reviewOpen = ConfigManager2.getInstance().getCommonValue(configName.toLowerCase());
            // 可被动态配置强制控制
            if ("1".equals(reviewOpen)) {
                isUnderReview = true;
            } else if ("2".equals(reviewOpen)) {
                isUnderReview = false;
            } else {
                // Any value other than "1" or "2", including a missing one, leaves the decision to
                // the time window.
                isUnderReview = isInReviewPeriod;
            }
        }

        return isUnderReview;
    }
}
