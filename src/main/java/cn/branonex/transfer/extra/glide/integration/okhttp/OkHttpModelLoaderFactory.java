/*
 * Creates a new OkHttpStreamFetcher for each requested URL object, and all of them share the
 * Call.Factory given at construction. The nested Factory produces these loaders. Without an
 * explicit Call.Factory, it uses one OkHttpClient that is created lazily and shared by every
 * Factory instance.
 */
package cn.branonex.transfer.extra.glide.integration.okhttp;

import android.content.Context;

import com.bumptech.glide.load.O000000o.O00000o0;
import com.bumptech.glide.load.O00000o0.O00000o;
import com.bumptech.glide.load.O00000o0.O000O00o;
import com.bumptech.glide.load.O00000o0.O00oOooO;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpModelLoaderFactory implements O00oOooO<O00000o, InputStream> {
    private final Call.Factory callFactory;

    public static class Factory implements O000O00o<O00000o, InputStream> {
        private static volatile Call.Factory defaultClient;
        private Call.Factory callFactory;

        private static Call.Factory getDefaultClient() {
            if (defaultClient == null) {
                // Double-checked locking: once the volatile field is set, the unlocked read skips
                // the lock, and the second check inside the lock stops two threads from each
                // building a client.
                synchronized (Factory.class) {
                    if (defaultClient == null) {
                        defaultClient = new OkHttpClient();
                    }
                }
            }
            return defaultClient;
        }

        @Override
        public void O000000o() {
        }

        public Factory() {
            this(getDefaultClient());
        }

        public Factory(Call.Factory factory) {
            this.callFactory = factory;
        }

        @Override
        public O00oOooO<O00000o, InputStream> O000000o(Context context, com.bumptech.glide.load.O00000o0.O00000o0 factories) {
            return new OkHttpModelLoaderFactory(this.callFactory);
        }
    }

    public OkHttpModelLoaderFactory(Call.Factory factory) {
        this.callFactory = factory;
    }

    @Override
    public O00000o0<InputStream> O000000o(O00000o glideUrl, int width, int height) {
        return new OkHttpStreamFetcher(this.callFactory, glideUrl);
    }
}
