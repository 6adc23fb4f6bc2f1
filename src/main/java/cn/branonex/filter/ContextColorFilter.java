/*
 * Runs a GPUImage filter whose fragment shader is read from the lomo raw resource and which
 * samples two extra textures besides the input image. onInit looks up the sampler uniforms and
 * strength once the program exists. onInitialized sets strength to 1.0 and uses runOnDraw to queue
 * the texture loads for the GL thread. onDrawArraysPre binds the loaded textures before each draw,
 * and onDestroy deletes them; the vertex shader only passes position and texture coordinate
 * through.
 */
package cn.branonex.filter;

import android.content.Context;
import android.opengl.GLES20;

import cn.branonex.common.filter.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ContextColorFilter extends GPUImageFilter {
    private Context context;

    private int[] textureLocations = new int[]{-1, -1};
    /**
     * Each entry stays -1 until the queued load has run, and onDrawArraysPre stops at the first
     * -1, so a texture is bound only after it has loaded.
     */
    private int[] textureIds = new int[]{-1, -1};
    private int strengthLocation;

    public ContextColorFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageFilter.convertStreamToString(context.getResources().openRawResource(R.raw.lomo)));
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        for(int i = 0;i < textureIds.length;i++){
            textureIds[i] = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // extra textures are bound starting at texture unit 3
        for(int i = 0;i < textureIds.length;i++){
            if(textureIds[i] == -1) break;
            // GL_TEXTURE2 + i + 1 is unit 3 + i, which matches the value given to the sampler: for
            // i = 1 that is GL_TEXTURE4 and value 4, used by inputImageTexture3.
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
                textureIds[0] = FilterTextures.load(context, "filter/lomo_map.png");
                textureIds[1] = FilterTextures.load(context, "filter/vignette_map.png");
            }
        });
    }
}
