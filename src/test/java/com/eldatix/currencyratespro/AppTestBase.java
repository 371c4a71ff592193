package com.eldatix.currencyratespro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Starts the stand-in server and runs screens as the app does: main looper and background tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // A spinner reports setSelection after its layout, as on a device (Robolectric reports it at once by default).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Runs once per test class, so the stub server is up before any screen in these tests loads
     * rates, keys or ad settings.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Runs the main looper (and its clock) until the condition holds, 15 s of real time at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, so background threads get a full 15 s whatever the
        // looper clock does.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the looper clock 100 ms but sleeps only 20 ms, so posted delays and
            // timers fire faster than real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the loads started so far finish. */
    public static void settle() {
        // Idles the looper for 1.5 s of real time, so background loads finish and the callbacks
        // they post to the main thread also run.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // With a null intent the screen gets a plain explicit intent with no extras.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup();
        settle();
        return controller;
    }

    /** Opens the launcher screen, runs the Splash it starts until it closes, and comes back. */
    public static ActivityController<Activity_main> startApp() {
        ActivityController<Activity_main> main = Robolectric.buildActivity(Activity_main.class).setup();
        // Activity_main starts Splash itself, so the test builds Splash from that intent.
        Intent splashIntent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class, splashIntent).setup();
        waitFor(() -> splash.get().isFinishing());
        // Pausing and resuming lets the main screen pick up what the splash stored.
        main.pause().resume();
        settle();
        return main;
    }

    /** The texts of every TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden TextView is left out, but a ViewGroup's children are still visited.
        if (view instanceof TextView && view.isShown())
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
