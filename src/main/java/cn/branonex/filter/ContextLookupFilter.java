/*
 * Runs a GPUImage filter with the fragment shader from the sierra raw resource plus three image
 * textures that the shader reads through inputImageTexture2 to inputImageTexture4. The call order
 * is fixed. onInit finds the sampler and strength uniform locations. onInitialized sets strength
 * to 1.0 and queues the loads with runOnDraw so that they run on the GL thread. Before each draw,
 * onDrawArraysPre attaches each loaded texture to its own unit, and onDestroy releases them.
 */
package cn.branonex.filter;

import android.content.Context;
import android.opengl.GLES20;

import cn.branonex.common.filter.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ContextLookupFilter extends GPUImageFilter {
    private Context context;

    private int[] textureLocations = new int[]{-1, -1, -1};
    private int[] textureIds = new int[]{-1, -1, -1};
    private int strengthLocation;

    public ContextLookupFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GPUImageFilter.convertStreamToString(context.getResources().openRawResource(R.raw.sierra)));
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
            // All three ids are set inside one runnable that runs on the GL thread, so when a draw
            // happens they are either all loaded or all still -1.
            if(textureIds[i] == -1) break;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2 + i + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            // The sampler value 3 + i matches the unit activated above: i = 2 gives GL_TEXTURE5
            // and value 5, used by inputImageTexture4.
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
                textureIds[0] = FilterTextures.load(context, "filter/sierra_vignette.png");
                textureIds[1] = FilterTextures.load(context, "filter/overlay_map.png");
                textureIds[2] = FilterTextures.load(context, "filter/sierra_map.png");
            }
        });
    }
}
