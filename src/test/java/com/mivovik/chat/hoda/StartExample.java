/*
 * Finds the launcher through the package manager instead of naming a class, so it follows whatever
 * the manifest declares, then builds the next screen from the intent the splash started.
 */
package com.mivovik.chat.hoda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mivovik.chat.hoda.base.HodaApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: plays the host's part. It starts the backend stand-in (AppTestBase),
 * launches the launcher activity the manifest names, follows the app to its main screen, prints what
 * that screen shows and saves a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = HodaApp.instance.getPackageManager().getLaunchIntentForPackage(HodaApp.instance.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // A one-element array lets the lambda store the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor("the main screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Class<? extends Activity> mainClass = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(mainClass, next[0]).setup().get();
        // Waits for loaded content beyond the tab labels before printing and capturing the screen.
        waitFor("the hot anchors", () -> textOf(main.getWindow().getDecorView()).split("\n").length > 6);

        View screen = main.getWindow().getDecorView();
        System.out.println("== " + mainClass.getSimpleName() + " shows:\n" + textOf(screen));
        // The bitmap takes the decor view's laid-out size, fixed by the w411dp-h891dp qualifiers,
        // and native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // compress returns false when encoding fails, which fails the test; the quality of 100
            // is ignored for lossless PNG.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("== screenshot: target/start-screen.png");
    }
}
