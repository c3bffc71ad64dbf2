/*
 * Stand-in for the game engine's view (the engine's renderer is a host that is not rebuilt here):
 * it shows one solid colour and logs each key it gets.
 */
package engine;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class GameView extends View {

    public GameView(Context context) {
        super(context);
        setBackgroundColor(0xFF1B5E20);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("GameView", "key " + keyCode);
        return true;
    }
}
