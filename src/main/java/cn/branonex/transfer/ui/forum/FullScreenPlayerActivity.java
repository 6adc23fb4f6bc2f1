/*
 * Plays one video full screen. The URL comes from a "video" VideoInfo extra or, failing that, a
 * "url" string extra. onCreate derives a thumbnail and a duration from that URL and hands all
 * three to the player view, and onDestroy releases the player.
 */
package cn.branonex.transfer.ui.forum;

import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.transfer.R;

import com.dratetia.libraries.clcommunity.model.forum.VideoInfo;
import com.dratetia.libraries.clcommunity.utils.ImageUrlUtils;
import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;

public class FullScreenPlayerActivity extends NoStatusBarActivity {

    ClVideoPlayerView player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_layout);
        player = (ClVideoPlayerView) findViewById(R.id.player_video);
        VideoInfo video = getIntent().getParcelableExtra("video");
        String videoUrl = getIntent().getStringExtra("url");
        // A VideoInfo extra wins over the url extra. With neither, onCreate returns before setUp,
        // but player has already been found, so onDestroy still releases it.
        if (video != null) {
            videoUrl = video.url;
        }else if(TextUtils.isEmpty(videoUrl)){
            return;
        }
        // Example: ".../clip.mp4" becomes ".../clip.jpg".
        String thumbnail = videoUrl.replace(".mp4", ".jpg");
        String[] parts = ImageUrlUtils.splitSizeParts(videoUrl);
        int length = 0;
        if (parts != null && parts.length > 0) {
            try {
                // Example: a first part of "12" gives a length of 12000, while a first part that
                // is not a number leaves length at 0.
                length = Integer.valueOf(parts[0]) * 1000;
            } catch (Throwable e) {
                // not a number: length stays 0
            }
        }

        player.setUp(videoUrl, thumbnail, length, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(player!=null){
            player.release();
        }
    }
}
