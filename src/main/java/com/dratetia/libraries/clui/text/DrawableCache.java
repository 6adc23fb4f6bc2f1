/*
 * Decodes emoji image files from the directory EmojiLoader reports, wraps them as Drawables, and
 * keeps decoded Bitmaps in a shared least-recently-used cache of at most 120 entries. A single
 * lazily created instance holds the application Context, so init must run before loadDrawable, and
 * getWebIconDrawable returns null until it has.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.text.emoji.EmojiLoader;
import com.dratetia.support.common.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情图片的 Bitmap 缓存，超过 120 个时淘汰最久未使用的
 */

public final class DrawableCache {

    private Context context;

    private DrawableCache() {
    }

    private static DrawableCache instance;

    public static DrawableCache getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DrawableCache();
                }
            }
        }

        return instance;
    }

    private static final Object lock = new Object();

    /**
     * 初始化，同时初始化表情资源
     * @param context
     */
    public void init(Context context) {
        // Stores the application context, whose lifetime matches this singleton's; EmojiLoader
        // still receives the context exactly as passed in.
        this.context = context.getApplicationContext();
        EmojiLoader.init(context);
    }

    /**
     * @param iconName icon的名字
     * @return 表情目录下对应文件的图片
     */
    public Drawable loadDrawable(String iconName) {
        Bitmap bitmap = loadBitmap(iconName);
        // Dereferences context, so init must have run first; a file that failed to decode still
        // yields a BitmapDrawable, wrapping a null bitmap.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The true flag selects access order, so every get moves an entry to the end and
     * removeEldestEntry drops the least recently used one once a put makes the size 121.
     */
    private static final LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<String, Bitmap>(180, 0.7f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > 120;
        }
    };


    private synchronized Bitmap loadBitmap(String iconName) {

        String key = "res-" + iconName;

        if (bitmapCache.containsKey(key)) {
            return bitmapCache.get(key);
        }

        // A decode that throws or returns null is not cached, so the same name is decoded again on
        // the next call.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(EmojiLoader.getEmojiDir(context) + iconName);
        } catch (Exception e) {
            Logger.e(e);
            return bitmap;
        }

        if (bitmap != null) {
            bitmapCache.put(key, bitmap);
        }
        return bitmap;
    }


    public Drawable getWebIconDrawable(int textSize) {
        Resources resources = context != null ? context.getResources() : null;
        if (resources == null)
            return null;

        Drawable drawable = resources.getDrawable(R.drawable.clui_text_web_icon);

        try {
            // Keeps the icon's aspect ratio at a height of textSize: a 60x40 icon at textSize 30
            // gets width 30*60/40 = 45, multiplying before the integer division; a zero intrinsic
            // height throws here and the drawable is returned without these bounds.
            int iconWidth = textSize * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, iconWidth, textSize);
        } catch (Exception e) {

        }
        return drawable;
    }
}
