/*
 * Runs a GPUImage filter with the fragment shader from the inkwell raw resource and one extra
 * texture, which the shader reads through the sampler inputImageTexture2. onInit reads that
 * sampler's location and the strength location. onInitialized sets strength to 1.0 and queues the
 * texture load with runOnDraw so that it runs on the GL thread. onDrawArraysPre binds the texture
 * before each draw once it has loaded, and onDestroy deletes it and marks the slot empty again.
 */
package cn.branonex.filter;

import android.content.Context;
import android.opengl.GLES20;

import cn.branonex.common.filter.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ContextToneFilter extends GPUImageFilter {
    private Context context;

    private int[] textureLocations = new int[]{-1};
    private int[] textureIds = new int[]{-1};
    private int strengthLocation;

    public ContextToneFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageFilter.convertStreamToString(context.getResources().openRawResource(R.raw.inkwell)));
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The count of 1 matches the single slot in textureIds.
        GLES20.glDeleteTextures(1, textureIds, 0);
        for(int i = 0;i < textureIds.length;i++){
            textureIds[i] = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // extra textures are bound starting at texture unit 3
        for(int i = 0;i < textureIds.length;i++){
            // Stays -1 until the runnable queued in onInitialized has run, so nothing is bound
            // before then.
            if(textureIds[i] == -1) break;
            // With i = 0 this is GL_TEXTURE3, so the one extra texture sits on unit 3 and its
            // sampler is given the value 3 on the next line.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2 + i + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(textureLocations[i], 3 + i);
        }

    }

    @Override
    public void onInit() {
        super.onInit();
        for(int i = 0;i < textureLocations.length;i++){
            textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (2 + i));
        }
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // GPUImage calls onInitialized after onInit, so strengthLocation has already been looked
        // up here.
        setFloat(strengthLocation, 1.0f);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterTextures.load(context, "filter/inkwell_map.png");
            }
        });
    }
}
