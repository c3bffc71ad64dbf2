/*
 * Stand-in for the Egame pay SDK (a billing service that is not rebuilt here). It answers every
 * payment as unpaid, shows a plain exit dialog and a plain more-games toast.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

public class EgamePay {

    /** The error code with which this stand-in refuses every payment. */
    public static final int ERROR_NOT_PAID = -100;

    public static void init(Activity activity) {
        Log.i("EgamePay", "init " + activity.getPackageName());
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        Log.i("EgamePay", "pay " + params + ": not paid");
        listener.payFailed(params, ERROR_NOT_PAID);
    }

    public static void exit(Activity activity, final EgameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void moreGame(Activity activity) {
        Toast.makeText(activity, "More games", Toast.LENGTH_SHORT).show();
    }
}
