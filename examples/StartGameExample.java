/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent for this package, builds it with
 * that intent as Android would, and follows the start screen to its end. It idles the main looper
 * one second and saves the game window with the start screen drawn over it; then it waits for the
 * Lua thread, idles until the start screen closes, saves the game window alone, and prints two
 * preference tables the start filled. GraphicsMode NATIVE makes views draw real pixels into the
 * bitmaps.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lanveria.made.AppActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as Android does (the manifest's launcher activity), lets the start screen run to
 * its end, saves a picture of the window while it shows and after it has closed, and prints the
 * tables that the start filled for Lua.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGameExample {

    @Test
    public void startGame() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        System.out.println("launcher activity: " + launcher);
        // The resolved class name is loaded and narrowed to AppActivity, so a launcher that isn't
        // one fails here with a ClassCastException.
        AppActivity game = (AppActivity) Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(AppActivity.class), launch).setup().get();

        // The start screen is the latest dialog shown while the activity was set up.
        Dialog startScreen = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        save("target/start-screen.png", game.getWindow().getDecorView(), startScreen.getWindow().getDecorView());
        System.out.println("start screen showing: " + startScreen.isShowing() + " -> target/start-screen.png");

        CountDownLatch loaded = new CountDownLatch(1);
        // A runnable run on the Lua thread shows the engine is taking work; the wait is capped at
        // five seconds and its result is not checked.
        game.runOnLuaThread(loaded::countDown);
        loaded.await(5, TimeUnit.SECONDS);
        // At most 100 steps of 100 ms, ten seconds of looper time, are idled, stopping as soon as
        // the start screen no longer shows.
        for (int i = 0; i < 100 && startScreen.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        save("target/game-view.png", game.getWindow().getDecorView());
        System.out.println("start screen showing: " + startScreen.isShowing() + " -> target/game-view.png");

        // The start stores the tables Lua reads in preference files of these names, so getAll
        // prints every key it stored.
        for (String table : new String[] {"TerminalInfoTable", "Version_sync"}) {
            System.out.println(table + ": " + game.getSharedPreferences(table, 0).getAll());
        }
    }

    private static void save(String file, View... windows) throws Exception {
        // The bitmap takes the size of the first view, the game window, so later views are drawn
        // over it and clipped to it.
        Bitmap bitmap = Bitmap.createBitmap(windows[0].getWidth(), windows[0].getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            int[] at = new int[2];
            // Each window is moved to its place on screen before drawing and the canvas restored
            // after, so one window's offset doesn't carry into the next.
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value; 100 only fills the argument the call
            // requires.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
