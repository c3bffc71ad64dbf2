/*
 * Each method mirrors the Activity callback of the same name and receives the host activity, so a
 * plug-in can follow it; onNewIntent and onActivityResult also carry the intent and result data.
 */
package com.lanveria.godsdk.callback;

import android.app.Activity;
import android.content.Intent;

/**
 * The host activity's lifecycle, handed on to a plug-in.
 */
public interface ActivityLifeCycleListener {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
