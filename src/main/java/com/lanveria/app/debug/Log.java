/*
 * Passes the game's debug, verbose and info messages straight to android.util.Log under the
 * caller's tag.
 */
package com.lanveria.app.debug;

/**
 * The game's log, written to Android's log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
