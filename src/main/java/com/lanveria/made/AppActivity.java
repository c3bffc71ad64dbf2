package com.lanveria.made;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import engine.GameView;
import engine.LuaEngine;

/**
 * The engine's activity: the game view, the Lua thread, and the tables that the Lua side reads.
 */
public class AppActivity extends Activity {

    public static AppActivity mActivity;
    public GameView mGLView;
    protected LuaEngine mLuaEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mLuaEngine = new LuaEngine();
        mGLView = new GameView(this);
        setContentView(mGLView);
    }

    @Override
    protected void onDestroy() {
        mLuaEngine.quit();
        super.onDestroy();
    }

    /**
     * 在Lua线程中执行
     */
    public void runOnLuaThread(Runnable runnable) {
        mLuaEngine.runOnLuaThread(runnable);
    }

    /**
     * Each table is kept in a preferences file of its name, so it lasts across restarts. Values
     * are kept as strings, as the Lua side reads them, so a key may be set as a string and read
     * as an int.
     */
    private static SharedPreferences getTable(String table) {
        return mActivity.getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static void dict_set_string(String table, String key, String value) {
        getTable(table).edit().putString(key, value).commit();
    }

    public static String dict_get_string(String table, String key) {
        return getTable(table).getString(key, "");
    }

    public static void dict_set_int(String table, String key, int value) {
        dict_set_string(table, key, String.valueOf(value));
    }

    public static int dict_get_int(String table, String key, int defaultValue) {
        try {
            return Integer.parseInt(dict_get_string(table, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
