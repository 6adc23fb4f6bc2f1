/*
 * Drives the emoji and counter parts of a SendMsgView. setupEmotionInput hooks an edit text and a
 * user id into the emotion panel, and updateCount shows or hides the count badge.
 * getSendPermission reads an integer permission flag from the app's manifest meta-data.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.dratetia.libraries.clui.text.RichEditText;
import com.branonex.libries.topic.widget.SendMsgView;

public class EmotionBarController {

    private SendMsgView sendMsgView;

    public EmotionBarController(SendMsgView sendMsgView) {
        this.sendMsgView = sendMsgView;
    }

    public void setupEmotionInput(RichEditText editText, int userId) {
        sendMsgView.setEditTextForEmotion(editText);
        sendMsgView.initEmotionView();
        sendMsgView.setUserId(userId);
    }

    public void updateCount(int totalSize) {
        // While the keyboard toggle is selected, the badge is made INVISIBLE and keeps its space;
        // otherwise a count of 3 shows "3", and a count of 0 or less removes it with GONE.
        if (sendMsgView.keyboardToggle.isSelected()) {
            // 显示键盘, 不显示数量
            sendMsgView.countView.setVisibility(View.INVISIBLE);
        } else {
            if (totalSize > 0) {
                sendMsgView.countView.setVisibility(View.VISIBLE);
                sendMsgView.countView.setText(String.valueOf(totalSize));
            } else {
                sendMsgView.countView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the int stored under "com.send.permission" in the application meta-data, or -1 when
     * the key is absent, there is no meta-data, the package lookup fails or the stored value is
     * not an int.
     */
    public static int getSendPermission(Context context) {
        int permission = -1;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (bundle != null) {
                if (bundle.containsKey("com.send.permission")) {
                    permission = bundle.getInt("com.send.permission", -1);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permission;
    }
}
