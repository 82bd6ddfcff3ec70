/*
 * A base for Robolectric tests. Before each test it starts a BackendServer on port 18080 and
 * clears stored preferences. After each test it destroys the screens it opened, restarts the
 * RxJava schedulers and stops the server. Its helpers drive the app as a user would: signIn runs
 * the splash screen until it asks for the main screen, and openMain builds that screen from the
 * captured intent. startNext builds the activity the app requested, and waitFor pumps the main
 * looper until a condition holds.
 */
package com.mivovik.chat.hoda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovik.chat.hoda.activity.HodaMainActivity;
import com.mivovik.chat.hoda.activity.HodaSplashActivity;
import com.mivovik.chat.hoda.base.HodaApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.prefs.SpUtils;
import io.reactivex.schedulers.Schedulers;
import stubs.backend.BackendServer;

/**
 * Runs each test against a fresh backend stand-in, signed in through the splash screen as the app
 * does it at start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final long ME = 1000001L;

    protected BackendServer backend;
    /**
     * Static and shared by every test; stopBackend empties it.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startBackend() {
        backend = BackendServer.start(18080);
        // Cleared so that a token stored during the previous test does not sign the next one in.
        SpUtils.clear();
    }

    /**
     * Closes the screens the test opened and drops pending background timers (pop-up polls), so
     * that nothing of one test acts in the next.
     */
    @After
    public void stopBackend() {
        // Runs the same lifecycle order Android uses when it tears a screen down.
        screens.forEach(screen -> screen.pause().stop().destroy());
        screens.clear();
        // Shutdown drops pending scheduled work, and start recreates the schedulers so the next
        // test can use them again.
        Schedulers.shutdown();
        Schedulers.start();
        backend.stop();
    }

    /** Idles the main looper until the condition holds (background requests finish on their own). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 10-second deadline for the whole wait.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each pass runs the tasks posted to the main thread; background threads keep running
            // on their own.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails the test with the given description once the deadline has passed.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // A short sleep gives background threads time to finish between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs in through the splash screen and returns the intent it opens the main screen with. */
    public Intent signIn() {
        ActivityController<HodaSplashActivity> splash = Robolectric.buildActivity(HodaSplashActivity.class).setup();
        // A one-element array, so the lambda can hand the matching intent back.
        Intent[] next = new Intent[1];
        // skips what other screens asked for before (a re-login's own splash, say)
        waitFor("the main screen", () -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(HodaMainActivity.class.getName()));
        return next[0];
    }

    /** Signs in and opens the main screen. */
    public HodaMainActivity openMain() {
        // The main screen gets whatever extras the splash screen put in its intent.
        ActivityController<HodaMainActivity> main = Robolectric.buildActivity(HodaMainActivity.class, signIn()).setup();
        screens.add(main);
        return main.get();
    }

    /** Starts the activity the last started intent of the app names. */
    public static <T extends Activity> T startNext(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so a later call sees a different
        // one or null.
        Intent intent = shadowOf(HodaApp.instance).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** All text shown under the view, one line per TextView. */
    public static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add no line; buttons count too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Goes depth-first, so lines come out in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
