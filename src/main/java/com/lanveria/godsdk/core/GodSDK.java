package com.lanveria.godsdk.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The SDK layer's entry: its debugger and the main thread on which plug-ins report.
 */
public class GodSDK {

    private static final GodSDK INSTANCE = new GodSDK();
    private final Debugger mDebugger = new Debugger();

    public static GodSDK getInstance() {
        return INSTANCE;
    }

    public Debugger getDebugger() {
        return mDebugger;
    }

    /**
     * Runs the runnable on the main thread: at once when called there, else posted to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static class Debugger {
        private static final String TAG = "GodSDK";

        public void i(String msg) {
            Log.i(TAG, msg);
        }

        public void d(String msg) {
            Log.d(TAG, msg);
        }

        public void e(String msg) {
            Log.e(TAG, msg);
        }
    }
}
