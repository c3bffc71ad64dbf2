/*
 * Stand-in for the game engine's Lua VM (a host that is not rebuilt here): a thread of its own on
 * which Lua runs, a load that has nothing to load, and the Lua entry for events from Java, which
 * logs each event with its JSON and keeps it.
 */
package engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LuaEngine {

    /** Every event that reached the Lua side, as "event json", oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    private final HandlerThread mThread = new HandlerThread("lua");
    private final Handler mHandler;

    public LuaEngine() {
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /** Loads the game's scripts, then runs onLoaded on the Lua thread. */
    public void load(Runnable onLoaded) {
        runOnLuaThread(onLoaded);
    }

    public void runOnLuaThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void quit() {
        mThread.quitSafely();
    }

    public static void callEvent(String event, String json) {
        Log.i("LuaEngine", event + " " + json);
        events.add(event + " " + json);
    }
}
