/*
 * Configures Glide so that URL objects of type O00000o load as InputStreams through
 * OkHttpModelLoaderFactory with the shared default client. During builder setup, it also passes
 * R.id.glide_tag_id to O0000o.O000000o.
 */
package cn.branonex.transfer.extra.glide.integration.okhttp;

import android.content.Context;

import cn.branonex.transfer.R;

import com.bumptech.glide.O00000oo.O00000Oo.O0000o;
import com.bumptech.glide.O0000o0;
import com.bumptech.glide.O0000o00;
import com.bumptech.glide.load.O00000o0.O00000o;

import java.io.InputStream;

public class OkHttpGlideModule implements com.bumptech.glide.O00000o.O000000o_2 {
    @Override
    public void O000000o(Context context, O0000o0 builder) {
        O0000o.O000000o(R.id.glide_tag_id);
    }

    @Override
    public void O000000o(Context context, O0000o00 glide) {
        glide.O000000o(O00000o.class, InputStream.class, new OkHttpModelLoaderFactory.Factory());
    }
}
