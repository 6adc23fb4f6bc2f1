/*
 * Reports one ad-load event: puts the zone id, the two long values and the image URL into a map
 * under fixed keys, and sends it to AppExitHelper.onEvent as "sys_ad_load_time".
 */
package com.dratetia.libraries.clinfo.analytics;

import android.content.Context;

import cn.branonex.common.AppExitHelper;

import java.util.HashMap;
import java.util.Map;

public class AdStats {

    public static void recordAdLoad(Context context, String zoneId, long adTime, String picUrl, long picTime) {
        Map<String, Object> data = new HashMap<>();
        data.put("zoneid", zoneId);
        data.put("adtime", adTime);
        data.put("picurl", picUrl);
        data.put("pictime", picTime);
        AppExitHelper.onEvent(context, "sys_ad_load_time", data);
    }
}
