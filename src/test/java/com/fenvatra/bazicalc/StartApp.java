/*
 * Plays a start the way a user would see it: builds the launcher activity LetsStart, then polls up
 * to 600 times at 50 ms, about 30 s, idling the main looper each round, until it starts another
 * activity. That activity is built from the same intent, made visible and drawn into a bitmap
 * saved as a PNG under target. If nothing was started, the launcher itself is captured.
 */
package com.fenvatra.bazicalc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of a start, for the README: launches the launcher activity, lets the app go on
 * by itself, then shows the activity it reached and saves a screenshot of it.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity current = Robolectric.buildActivity(LetsStart.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(current).getNextStartedActivity();
            Thread.sleep(50);
        }
        if (next != null) {
            // asSubclass throws if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // visible() attaches the window so the decor view gets a size; with zero width or
            // height createBitmap would throw.
            current = Robolectric.buildActivity(type, next).setup().visible().get();
            ShadowLooper.idleMainLooper();
        }
        View root = current.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started: " + current.getClass().getName() + ", screenshot: " + file.getPath());
    }
}
