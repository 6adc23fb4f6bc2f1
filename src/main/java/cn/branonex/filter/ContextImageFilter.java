/*
 * Runs a GPUImage filter with the fragment shader from the hudson raw resource and three extra
 * textures, wired to the sampler uniforms inputImageTexture2 through inputImageTexture4. Uniform
 * locations are read in onInit once the program exists. onInitialized sets strength to 1.0 and
 * queues the three loads with runOnDraw, so they run on the GL thread. onDrawArraysPre binds
 * whatever has loaded before each draw, and onDestroy frees the textures.
 */
package cn.branonex.filter;

import android.content.Context;
import android.opengl.GLES20;

import cn.branonex.common.filter.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ContextImageFilter extends GPUImageFilter {
    private Context context;

    /**
     * Index i holds the location of inputImageTexture(2 + i), and the texture in textureIds[i] is
     * bound to unit 3 + i for that sampler.
     */
    private int[] textureLocations = new int[]{-1, -1, -1};
    private int[] textureIds = new int[]{-1, -1, -1};
    private int strengthLocation;

    public ContextImageFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageFilter.convertStreamToString(context.getResources().openRawResource(R.raw.hudson)));
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        // With every entry back at -1, onDrawArraysPre binds nothing if a draw happens after
        // destruction.
        for(int i = 0;i < textureIds.length;i++){
            textureIds[i] = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // extra textures are bound starting at texture unit 3
        for(int i = 0;i < textureIds.length;i++){
            if(textureIds[i] == -1) break;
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
        setFloat(strengthLocation, 1.0f);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = FilterTextures.load(context, "filter/hudson_background.png");
                textureIds[1] = FilterTextures.load(context, "filter/overlay_map.png");
                textureIds[2] = FilterTextures.load(context, "filter/hudson_map.png");
            }
        });
    }
}
