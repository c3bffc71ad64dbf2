/*
 * Stand-in for the Egame sign-in SDK (a sign-in service that is not rebuilt here): a plain sign-in
 * dialog whose buttons answer with a new code or a cancel.
 */
package egame.terminal.usersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.UUID;

public class EgameUser {

    private static final String TAG = "EgameUser";

    public static void start(Activity activity, int clientId, final CallBackListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Sign in to client " + clientId + "?")
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(UUID.randomUUID().toString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getSimpleName());
    }
}
