package com.lanveria.enginedlqp.main;

import android.os.Bundle;

import com.lanveria.app.AppStartDialog;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.made.AppActivity;

/**
 * The game's launcher activity: fills the tables that Lua reads and shows the start screen until
 * the engine has loaded.
 */
public class Game extends AppActivity {

    public static int versionCode;
    public static String versionName;
    private AppStartDialog mStartDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionCode = SystemInfo.getVersionCode(this);
        versionName = SystemInfo.getVersionName(this);
        // getApkMd5 compares the version stored by the last start, so it runs before
        // initLocalInfoForLua stores the current one.
        SystemInfo.getApkMd5();
        SystemInfo.initLocalInfoForLua(this);
        SystemInfo.getLocalMacAddressForLua(this);
        SystemInfo.isNetWorkAvalible(this);
        SystemInfo.getNetWorkTypeForLua(this);
        new SystemInfo().setVersion();

        mStartDialog = new AppStartDialog(this);
        mStartDialog.setLoadingListener(new AppStartDialog.AppLoadingListener() {
            @Override
            public void onFinished() {
                mStartDialog.dismiss();
            }
        });
        mStartDialog.show();
        mLuaEngine.load(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStartDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mStartDialog.isShowing()) {
            mStartDialog.stopByParent();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mStartDialog.isShowing()) {
            mStartDialog.restartByParent();
        }
    }
}
