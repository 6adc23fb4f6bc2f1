/*
 * Keeps unsent comment drafts per car type in one private preferences file. Each draft is keyed by
 * appending the car type id to a fixed prefix.
 */
package cn.branonex.baojia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.baojia.AppConfig;

/**
 * 车辆评论SharePreference管理类
 */
public class CarPraisePrefs {
    private static String prefName = "bj_pref_car_praise";

    /**
     * 保存未发送的评论内容
     *
     * @param carTypeId 车型id
     * @param content   评论内容
     */
    public static void saveSendContent(String carTypeId, String content) {
        if (getAppContext() == null) {
            return;
        }
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Key example: carTypeId 123 gives car_praise_send_content123. A null content removes the
        // key, so the draft then reads back as "".
        editor.putString("car_praise_send_content" + carTypeId, content);
        editor.apply();
    }

    /**
     * 获取未发送的评论内容
     *
     * @param carTypeId 车型id
     * @return 返回content
     */
    public static String getSendContent(String carTypeId) {
        // An empty id returns "" without reading, so a draft saved under an empty id is never
        // returned.
        if (getAppContext() == null || TextUtils.isEmpty(carTypeId)) {
            return "";
        }
        SharedPreferences prefs = getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);

        return prefs.getString("car_praise_send_content" + carTypeId, "");
    }

    private static Context getAppContext() {
        return AppConfig.getCourierClient().getAppContext();
    }
}
