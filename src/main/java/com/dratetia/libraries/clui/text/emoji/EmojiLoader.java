package com.dratetia.libraries.clui.text.emoji;

import android.content.Context;

import java.io.File;

/**
 * Where the emoji pictures are kept: the folder "emoji" in the app's files, made at init.
 */
public final class EmojiLoader {

    private EmojiLoader() {
    }

    public static void init(Context context) {
        File dir = new File(getEmojiDir(context));
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /** The folder's path, ending with a separator, so a picture's name can follow it. */
    public static String getEmojiDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "emoji" + File.separator;
    }
}
