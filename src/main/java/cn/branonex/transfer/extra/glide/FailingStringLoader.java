/*
 * For any string model, supplies a loader whose fetch always throws IOException, so every load
 * through it fails. Width and height are ignored, and O00000Oo() returns the string itself.
 */
package cn.branonex.transfer.extra.glide;

import com.bumptech.glide.O0000o;
import com.bumptech.glide.load.O000000o.O00000o0;
import com.bumptech.glide.load.O00000o0.O00000Oo.O00000o;

import java.io.IOException;
import java.io.InputStream;

public class FailingStringLoader implements O00000o<String> {
    @Override
    public O00000o0<InputStream> O000000o(final String str, int width, int height) {
        // Both no-argument hooks are empty because the fetch opens nothing that would need closing
        // or stopping.
        return new O00000o0() {
            @Override
            public void O00000o0() {
            }

            @Override
            public void O000000o() {
            }

            @Override
            public Object O00000Oo(O0000o priority) throws Exception {
                return fetchStream(priority);
            }

            @Override
            public String O00000Oo() {
                return str;
            }

            public InputStream fetchStream(O0000o priority) throws Exception {
                throw new IOException();
            }
        };
    }
}
