package cn.branonex.transfer.app;

import android.os.Looper;

import com.dratetia.support.network.ApiFactory;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application of every test (robolectric.properties). Robolectric ends each test with onTerminate,
 * before it clears the main looper: the answers still on their way (the price cuts that every start asks
 * for, a screen's late page) come in now, to this test's screens, not into the next test's set-up.
 */
public class TestCustomApplication extends CustomApplication {

    @Override
    public void onTerminate() {
        super.onTerminate();
        Dispatcher dispatcher = ApiFactory.getClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
