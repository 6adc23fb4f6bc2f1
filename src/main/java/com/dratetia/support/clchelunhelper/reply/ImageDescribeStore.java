/*
 * Reads the stored topic image description from its own preferences file, and returns an empty
 * string when nothing is stored.
 */
package com.dratetia.support.clchelunhelper.reply;

import android.content.Context;

public class ImageDescribeStore {

    private static String prefsName = "dratetia_topic_image_describe";

    public static String getTopicImageDescribe(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("topic_image_describe", "");
    }
}
