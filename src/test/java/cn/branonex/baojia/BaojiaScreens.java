package cn.branonex.baojia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.branonex.transfer.AppTestSupport;

import static org.robolectric.Shadows.shadowOf;

/** Starts the new-car screens of the find-car, ranking, VR and subsidy jobs with the replacement server up. */
public final class BaojiaScreens {
    private BaojiaScreens() {
    }

    public static <A extends Activity> A launch(Class<A> type, Intent intent) throws Exception {
        AppTestSupport.server();
        A activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static <A extends Activity> A launch(Class<A> type) throws Exception {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The activity the app asked to start last. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static List<String> texts(Activity activity) {
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    public static void waitForText(Activity activity, String text) {
        waitFor(() -> hasText(activity.getWindow().getDecorView(), text));
    }

    /** Lets requests answer and the screen's clock run (animations, delayed posts) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean hasText(View root, String text) {
        return find(root, text) != null;
    }

    /** The first visible TextView under root showing exactly text. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text the way a user does: the nearest view from it up that takes clicks. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(activity));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
