package cn.branonex.transfer.ui.message;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.R;
import cn.branonex.transfer.ui.message.fragment.FragmentPushMessage;

/** The push list (nothing in the program shows it) lists the stored push messages of notify/push_msg. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageListTest {
    @Test
    public void pushListShowsThePushMessages() throws Exception {
        String newest = AppTestSupport.server().data().list("push_messages").get(0).get("content").getAsString();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().get();
        host.setTheme(R.style.AppTheme);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentPushMessage.Companion.newInstance()).commitNow();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(host.getWindow().getDecorView()).contains(newest));
    }
}
