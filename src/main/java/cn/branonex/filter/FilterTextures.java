package cn.branonex.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * Loads a filter map from the assets into a new GL texture. A map that can't be read gives
 * OpenGlUtils.NO_TEXTURE (-1), which the filters' binding loops skip.
 */
final class FilterTextures {

    static int load(Context context, String assetPath) {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return OpenGlUtils.NO_TEXTURE;
        }
        return bitmap == null ? OpenGlUtils.NO_TEXTURE : OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE);
    }
}
