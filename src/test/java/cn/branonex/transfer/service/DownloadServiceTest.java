/*
 * Exercises the download path from ImageDownloader to DownloadService. The helper only starts the
 * service, so the test takes the started intent from the shadow application, builds the service
 * with it and runs its start command by hand. Completion is detected through the notification
 * whose id is the URL's hashCode, and the saved file is found through DownloadManager by the same
 * URL. The second test sends two start commands to one service instance to check that each
 * download keeps its own notification.
 */
package cn.branonex.transfer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dratetia.support.download.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.branonex.transfer.AppTestSupport;
import cn.branonex.transfer.utils.ImageDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A download started through ImageDownloader is saved to storage, its notification ends as done. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void downloadsTheFileAndNotifiesCompletion() throws Exception {
        AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        String url = "https://img.example/share/poster_320x200.png";
        // Starting through the helper, instead of building the service directly, also checks the
        // intent the helper puts together.
        ImageDownloader.startDownloadService(app, url, "海报");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());

        // Robolectric does not run a started service by itself; create and startCommand with start
        // id 1 run its lifecycle here.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        File file = DownloadManager.getInstance().getFile(url);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download finishes off the main thread, so the notification is polled, with the
        // looper run in between, until its title shows completion or 15 seconds pass.
        AppTestSupport.waitFor(() -> {
            Notification n = shadowOf(nm).getNotification(url.hashCode());
            return n != null && "下载完成".equals(shadowOf(n).getContentTitle().toString());
        });
        // The file is checked only after the done notification, so it must already be complete and
        // not empty.
        assertTrue(file.isFile() && file.length() > 0);
        Notification done = shadowOf(nm).getNotification(url.hashCode());
        assertEquals("下载完成", shadowOf(done).getContentTitle().toString());
        assertEquals("海报", shadowOf(done).getContentText().toString());
    }

    @Test
    public void twoDownloadsAtOnceEachEndInTheirOwnNotification() throws Exception {
        AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        String first = "https://img.example/share/first_320x200.png";
        String second = "https://img.example/share/second_320x200.png";
        ImageDownloader.startDownloadService(app, first, "第一张");
        ImageDownloader.startDownloadService(app, second, "第二张");
        Intent one = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent two = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

        // Both intents go to one service object, the second with start id 2, as the system
        // delivers a second start to a running service.
        DownloadService service = Robolectric.buildService(DownloadService.class, one).create().startCommand(0, 1).get();
        service.onStartCommand(two, 0, 2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> {
            Notification a = shadowOf(nm).getNotification(first.hashCode());
            Notification b = shadowOf(nm).getNotification(second.hashCode());
            return a != null && b != null && "下载完成".equals(shadowOf(a).getContentTitle().toString())
                    && "下载完成".equals(shadowOf(b).getContentTitle().toString());
        });
        // The first download's notification keeps its own caption after the second one ends, so
        // updates for one URL do not overwrite the other's.
        Notification done = shadowOf(nm).getNotification(first.hashCode());
        assertEquals("下载完成", shadowOf(done).getContentTitle().toString());
        assertEquals("第一张", shadowOf(done).getContentText().toString());
    }
}
