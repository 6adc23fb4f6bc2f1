/*
 * Glide bitmap transformation that returns a horizontally mirrored copy of the source. The copy
 * keeps the source's own size and ignores the requested output size. The target bitmap comes from
 * Glide's pool when one of matching size and config is free; otherwise a new one is created.
 */
package com.dratetia.libraries.clcommunity.extra.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class MirrorXTransformation extends BitmapTransformation {

    public MirrorXTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }

        // A source with no known config is drawn into ARGB_8888.
        Bitmap.Config config = toTransform.getConfig() != null
                ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;

        Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), config);
        }
        // Copies the source's alpha setting to the target before drawing.
        TransformationUtils.setAlpha(toTransform, bitmap);

        // flip horizontally
        Matrix matrix = new Matrix();
        // Scaling x by -1 maps column x to -x, and the translate by the width brings it back. On a
        // 100-pixel-wide bitmap, x = 0 lands at 100 and x = 100 lands at 0.
        matrix.setScale(-1, 1);
        matrix.postTranslate(bitmap.getWidth(), 0);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, matrix, paint);

        return bitmap;
    }

    @Override
    public String getId() {
        // Glide uses this id as part of the cache key, so it must stay distinct from the ids of
        // other transformations.
        return "MirrorXTransform";
    }
}
