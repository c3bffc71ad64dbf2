/*
 * Starts a Game activity and checks that setup fills the TerminalInfoTable and Version_sync
 * preferences. It then checks that the start-screen dialog outlives the Lua load and closes only
 * after a delay. The Lua thread is awaited with a latch, while the paused main looper is advanced
 * by hand.
 */
package com.lanveria.enginedlqp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void startFillsLuaTablesAndStartScreenClosesOnceLoaded() throws Exception {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        Dialog startScreen = ShadowDialog.getLatestDialog();
        assertTrue(startScreen.isShowing());
        assertEquals(1, Game.versionCode);

        SharedPreferences terminal = game.getSharedPreferences("TerminalInfoTable", 0);
        assertEquals("1.0.0", terminal.getString("app_version_name", null));
        assertEquals("1", terminal.getString("app_version_code", null));
        assertEquals("35", terminal.getString("sdk_version", null));
        assertEquals("02:00:00:00:00:00", terminal.getString("mac", null));
        assertEquals("1", terminal.getString("network_avalible", null));
        assertEquals(32, terminal.getString("apk_md5", "").length());
        assertEquals("1.0.0", game.getSharedPreferences("Version_sync", 0).getString("versionName", null));

        CountDownLatch loaded = new CountDownLatch(1);
        game.runOnLuaThread(loaded::countDown);
        // Waits up to five seconds for the Lua thread to run the posted runnable; the test takes
        // this as the load having finished.
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the animation plays on after the load", startScreen.isShowing());
        // Moving the main looper's clock on by five seconds runs the delayed close; idle() alone
        // did not, so the close is scheduled for later, not run on load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(startScreen.isShowing());
    }
}
