/*
 * Stand-in for the Egame analytics SDK: it logs what it is told.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Logs events and values, and the context's class on resume or pause.
 */
public class EgameAgent {

    private static final String TAG = "EgameAgent";

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    public static void onEvent(Context context, String event, Map<String, Object> values) {
        Log.i(TAG, "event " + event + " " + values);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }
}
