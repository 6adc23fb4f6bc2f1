/*
 * Opens the message notification screen. The static launcher starts the activity. On init, the
 * activity sets the toolbar's middle title and places a new message fragment into the content
 * container of its list layout.
 */
package cn.branonex.transfer.ui.message;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.message.fragment.FragmentMessage;

public final class MessageActivity extends ShareActivity {
    public static final class Launcher {
        private Launcher() {
        }

        // Kotlin companion constructor
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context) {
            // A null context is silently ignored, so calling start with none does nothing rather
            // than failing.
            if (null != context) {
                context.startActivity(new Intent(context, MessageActivity.class));
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void init() {
        getToolbar().setMiddleTitle((CharSequence) "消息通知");
        // Replace removes any fragment already in flContent before adding the new one, so only one
        // message fragment occupies it.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent,
                (Fragment) FragmentMessage.Companion.newInstance())
                .commit();
    }

    /**
     * A shared launcher instance built through the marker constructor, so callers never create
     * one.
     */
    public static final Launcher launcher = new Launcher(null);
}
