/*
 * Checks the atlas screen under Robolectric against the stub server that AppTestSupport provides.
 * Each test starts the server, opens InfoAtlasActivity for a tid, and uses AppTestSupport.waitFor
 * until the server's answer has reached the views before asserting on them. The count label
 * follows the ViewPager as "current/total". The signed-in test saves a user through UserPrefs
 * before opening the screen. It then reads the like and the reply back from the server's stored
 * records and checks that the reply list screen is started with the topic.
 */
package com.dratetia.libraries.clinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.ui.atlas.InfoAtlasActivity;
import com.dratetia.libraries.clinfo.ui.atlas.InfoReplyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.user.prefs.UserPrefs;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The atlas screen: an atlas's pictures from the stub server, paged with their count; liking it; its replies. */
@RunWith(RobolectricTestRunner.class)
public class InfoAtlasActivityTest {

    /**
     * Passes the tid in the "tid" extra and runs the activity through setup(), so its views exist
     * when the test looks them up. The stub server has to be started first, as every test here
     * does.
     */
    private static InfoAtlasActivity open(String tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoAtlasActivity.class);
        intent.putExtra("tid", tid);
        return Robolectric.buildActivity(InfoAtlasActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheAtlasPicturesAndTheirCount() throws Exception {
        // Started before open so that the screen's first request goes to the stub server; this
        // test does not need the returned server.
        AppTestSupport.server();
        InfoAtlasActivity atlas = open("9001");
        TextView count = atlas.findViewById(R.id.tvCount);
        // The label reads 1/3 only once the three pictures of atlas 9001 have come, so the asserts
        // below run only after this wait.
        AppTestSupport.waitFor(() -> "1/3".contentEquals(count.getText()));
        assertEquals("1/3", count.getText().toString());
        assertTrue(AppTestSupport.texts(atlas.getWindow().getDecorView()).contains("全新一代朗逸正式上市，售价9.99万起"));
        ViewPager pager = atlas.findViewById(R.id.vpContent);
        // Pages are zero-based: item 2 is the third picture, so the label changes from 1/3 to 3/3.
        // It is checked straight away, with no wait.
        pager.setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
    }

    @Test
    public void anUnknownAtlasShowsTheEmptyTip() throws Exception {
        AppTestSupport.server();
        // The stub server knows no atlas with this tid, so the screen shows its empty tip instead
        // of pictures.
        InfoAtlasActivity atlas = open("no-such-atlas");
        AppTestSupport.waitFor(() -> AppTestSupport.texts(atlas.getWindow().getDecorView()).contains("暂无内容"));
        assertTrue(AppTestSupport.texts(atlas.getWindow().getDecorView()).contains("暂无内容"));
    }

    @Test
    public void aSignedInUserLikesAndRepliesToTheAtlas() throws Exception {
        StubServer server = AppTestSupport.server();
        // The user is saved before open, and the stub server records the like as actor "uid:10001"
        // below.
        UserPrefs.saveUser(RuntimeEnvironment.getApplication(), "10001", "老司机小王", "", "13800138000");
        UserPrefs.saveAcToken(RuntimeEnvironment.getApplication(), "token-10001");
        InfoAtlasActivity atlas = open("9001");
        TextView count = atlas.findViewById(R.id.tvCount);
        AppTestSupport.waitFor(() -> "1/3".contentEquals(count.getText()));
        TextView admire = atlas.findViewById(R.id.tvAtlasAdmire);
        // Before the tap the label shows the unliked text. After the tap the wait is on
        // isSelected, and only then is the liked text checked.
        assertEquals("赞", admire.getText().toString());
        admire.performClick();
        AppTestSupport.waitFor(admire::isSelected);
        assertEquals("已赞", admire.getText().toString());
        // The store may already hold earlier likes, so the test reads the last record, which is
        // the one just sent.
        List<JsonObject> likes = server.data().stored("admire");
        JsonObject like = likes.get(likes.size() - 1);
        assertEquals("9001", like.get("tid").getAsString());
        assertEquals("uid:10001", like.get("actor").getAsString());

        // a reply written here is stored, counted, and the reply list opens
        TextView posts = atlas.findViewById(R.id.tvAtlasPostCount);
        // The reply count before sending, parsed so that the new label can be compared with before
        // + 1.
        int before = Integer.parseInt(posts.getText().toString());
        atlas.findViewById(R.id.tvAtlasReply).performClick();
        // The reply tap opens an AlertDialog whose custom view is the EditText. Its positive
        // button sends the text.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("这组图拍得真清楚");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the label no longer shows the old number. The equality check below then
        // shows that the count went up by exactly one.
        AppTestSupport.waitFor(() -> !String.valueOf(before).contentEquals(posts.getText()));
        assertEquals(String.valueOf(before + 1), posts.getText().toString());
        List<JsonObject> sent = server.data().stored("info_reply");
        assertEquals("这组图拍得真清楚", sent.get(sent.size() - 1).get("content").getAsString());
        // Sending also starts InfoReplyActivity. Its "topic" extra is JSON text that carries the
        // tid as a string.
        Intent replies = shadowOf(atlas).getNextStartedActivity();
        assertEquals(InfoReplyActivity.class.getName(), replies.getComponent().getClassName());
        assertTrue(replies.getStringExtra("topic"), replies.getStringExtra("topic").contains("\"tid\":\"9001\""));
        // so does a tap on the count
        posts.performClick();
        // getNextStartedActivity takes intents off the queue, so this reads the one started by the
        // tap on the count and not the earlier one.
        assertEquals(InfoReplyActivity.class.getName(), shadowOf(atlas).getNextStartedActivity().getComponent().getClassName());
    }
}
