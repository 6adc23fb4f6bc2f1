/*
 * Checks the four context filters without rendering, since GL draws nothing under Robolectric. For
 * each filter it reads private fields by reflection. It checks that the fragment shader equals the
 * filter's raw resource and that its map textures start at -1 after init. After one draw the
 * textures must be loaded, and after destroy they must be -1 again. A separate test checks that a
 * missing map asset gives NO_TEXTURE.
 */
package cn.branonex.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import cn.branonex.common.filter.R;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GL draws nothing under Robolectric: these check what each filter builds, not pixels. */
@RunWith(RobolectricTestRunner.class)
public class ContextFilterTest {
    /**
     * The application context supplies the raw shader resources and the map assets.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * getDeclaredField searches only the given class. So fragmentShader is read from
     * GPUImageFilter, and textureIds from each concrete filter class.
     */
    private static Object field(Class<?> owner, Object target, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void eachFilterUsesItsShaderAndLoadsItsMapsOnFirstDraw() throws Exception {
        GPUImageFilter[] filters = {new ContextImageFilter(context), new ContextColorFilter(context),
                new ContextLookupFilter(context), new ContextToneFilter(context)};
        // Parallel arrays: the shader resource and the number of maps expected for the filter at
        // the same index.
        int[] shaders = {R.raw.hudson, R.raw.lomo, R.raw.sierra, R.raw.inkwell};
        int[] maps = {3, 2, 3, 1};
        for (int i = 0; i < filters.length; i++) {
            GPUImageFilter filter = filters[i];
            // The raw resource is read as text so it can be compared exactly with the shader the
            // filter holds.
            String shader = GPUImageFilter.convertStreamToString(context.getResources().openRawResource(shaders[i]));
            assertEquals(shader, field(GPUImageFilter.class, filter, "fragmentShader"));
            filter.ifNeedInit();
            // The array is read once. The checks after draw and after destroy use the same array,
            // so the filter must update it in place.
            int[] ids = (int[]) field(filter.getClass(), filter, "textureIds");
            assertEquals(maps[i], ids.length);
            for (int id : ids) assertEquals(-1, id);
            // Texture 1 and two 8-float buffers, four vertices of two coordinates each, are enough
            // to reach the first-draw map loading.
            filter.onDraw(1, FloatBuffer.wrap(new float[8]), FloatBuffer.wrap(new float[8]));
            for (int id : ids) assertNotEquals(OpenGlUtils.NO_TEXTURE, id);
            // destroy must set every map id back to -1.
            filter.destroy();
            for (int id : ids) assertEquals(-1, id);
        }
    }

    @Test
    public void missingMapGivesNoTexture() {
        // An asset path that does not exist yields NO_TEXTURE instead of throwing.
        assertEquals(OpenGlUtils.NO_TEXTURE, FilterTextures.load(context, "filter/none.png"));
    }
}
