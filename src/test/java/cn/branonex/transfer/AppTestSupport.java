package cn.branonex.transfer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.branonex.transfer.ui.MainActivity;
import cn.branonex.transfer.ui.StartPageActivity;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server once, points the app at it, and drives the start the way a user does. */
public final class AppTestSupport {
    private static StubServer server;

    private AppTestSupport() {
    }

    /**
     * The one replacement server of the test run; points the app at it every time, since tests that
     * start a server of their own point it elsewhere.
     */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("app.hosts", server.hostSetting());
        return server;
    }

    /** A database helper the app opens once a process (static "instance"): opened anew in this test's application. */
    public static void freshDatabase(Class<?> helper) throws Exception {
        java.lang.reflect.Field instance = helper.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets the main looper run, and real time pass for background requests, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** StartPageActivity with the permissions it asks for granted; returns the activity it opens. */
    public static Intent launchStart() throws IOException {
        server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return shadowOf(start).getNextStartedActivity();
    }

    public static MainActivity launchMain() throws IOException {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static TabLayout tabs(Activity activity) {
        return activity.findViewById(R.id.tab);
    }

    /** The view of the tab shown now if its fragment is of the given class, else null (another tab still shows). */
    public static View tabView(MainActivity main, Class<? extends Fragment> tab) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        return tab.isInstance(shown) ? shown.getView() : null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
