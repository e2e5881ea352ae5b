/*
 * Checks the start screen's routes to the main screen, pointing the app at a server through the
 * 'bazicalc.server' system property or leaving the default for the local server process. A socket
 * that never answers keeps the version check waiting, so the tap path is tested on its own. A
 * server reporting a newer version yields the update dialog and no navigation, while a refused
 * connection still moves on. The check replies on its own thread, so tests poll for the started
 * activity or the dialog fragment.
 */
package com.fenvatra.bazicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.actions.CalcState;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class LetsStartTest {

    // A server that takes the connection and never answers keeps the version check pending, so
    // only the tap can open the main screen.
    private ServerSocket silent;

    @Before
    public void setUp() {
        // The store is static: another test in this JVM may have left a date in it.
        CalcState.year = CalcState.month = CalcState.day = -1;
    }

    @After
    public void tearDown() throws Exception {
        // The property is global to the JVM and would point later tests at a dead address.
        System.clearProperty("bazicalc.server");
        if (silent != null) {
            silent.close();
        }
    }

    @Test
    public void tapOnStartScreenOpensMainScreenWithoutDate() throws Exception {
        // Port 0 lets the system choose a free port; the socket accepts connections but nothing
        // reads from or answers them.
        silent = new ServerSocket(0);
        System.setProperty("bazicalc.server", "http://127.0.0.1:" + silent.getLocalPort());
        LetsStart start = Robolectric.buildActivity(LetsStart.class).setup().get();
        assertEquals("Версия: 1.278", ((TextView) start.findViewById(R.id.version)).getText().toString());

        start.findViewById(R.id.layoutBON).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // setUp cleared the date, so the main screen shows its placeholder text.
        assertEquals("введите дату", ((TextView) main.findViewById(R.id.dateText)).getText().toString());
    }

    @Test
    public void currentVersionGoesOnToMainScreen() throws Exception {
        // The server is started inside the test so that finally can stop it even when an assertion
        // fails.
        StubServerProcess server = new StubServerProcess();
        try {
            LetsStart start = Robolectric.buildActivity(LetsStart.class).setup().get();
            assertOpensMainScreen(start);
        } finally {
            server.stop();
        }
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        StubServerProcess server = new StubServerProcess();
        // A version above the app's makes the start screen show the update dialog instead of
        // moving on.
        server.setVersion(91);
        try {
            LetsStart start = Robolectric.buildActivity(LetsStart.class).setup().get();
            Object dialog = null;
            // Polls up to 200 times at 50 ms, idling the main looper so the fragment transaction
            // posted by the reply gets committed.
            for (int i = 0; i < 200 && dialog == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                dialog = start.getSupportFragmentManager().findFragmentByTag("dialogNewVersion");
            }
            assertNotNull(dialog);
            // While the dialog is up, no activity has been started.
            assertEquals(null, shadowOf(start).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerStillOpensMainScreen() throws Exception {
        // The version check is not a licence: without the server the app goes on.
        silent = new ServerSocket(0);
        int port = silent.getLocalPort();
        // Closing the socket right after binding leaves a port that nothing listens on, so the
        // connection is refused at once.
        silent.close();
        System.setProperty("bazicalc.server", "http://127.0.0.1:" + port);
        LetsStart start = Robolectric.buildActivity(LetsStart.class).setup().get();
        assertOpensMainScreen(start);
    }

    // The version check runs on its own thread and opens the main screen from there.
    private static void assertOpensMainScreen(LetsStart start) throws InterruptedException {
        Intent next = null;
        // Polls up to about ten seconds, because the start comes from the check's thread and not
        // from a click.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            next = shadowOf(start).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
