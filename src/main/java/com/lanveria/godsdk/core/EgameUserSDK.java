/*
 * Sets up the user plugin. initSDK stores the CLIENT_ID parameter for EgameAccountSDK to use at
 * login. getPluginByType returns this object or the account plugin, and the lifecycle listener
 * forwards resume and pause to EgameUser. A result code of -10001 in onActivityResult restarts
 * login through the same account plugin. isQuitRequired returns false, and quit and release do
 * nothing.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import egame.terminal.usersdk.EgameUser;

import java.util.Map;

public class EgameUserSDK implements SDKPluginProtocol{
    private EgameAccountSDK mUserAccount;
    private ActivityLifeCycleListener mActivityLifeCycleListener;

    public EgameUserSDK() {
        GodSDK.getInstance().getDebugger().i("EgameUserSDK constructor");
        // A single account plugin, shared by getPluginByType and the lifecycle listener below.
        mUserAccount = new EgameAccountSDK();
        mActivityLifeCycleListener = new ActivityLifeCycleListener() {

            @Override
            public void onStop(Activity activity) {
                
            }
            
            @Override
            public void onStart(Activity activity) {
                
            }
            
            @Override
            public void onResume(Activity activity) {
                EgameUser.onResume(activity);
            }
            
            @Override
            public void onRestart(Activity activity) {
                
            }
            
            @Override
            public void onPause(Activity activity) {
                EgameUser.onPause(activity);
            }
            
            @Override
            public void onNewIntent(Activity activity, Intent intent) {
                
            }
            
            @Override
            public void onDestroy(Activity activity) {
                
            }
            
            @Override
            public void onCreate(Activity activity) {
                
            }
            
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // the user SDK asks for a new login with this result code
                if (resultCode == -10001) {
                    // Reuses the same account plugin, so the new login result goes to the listener
                    // kept from the first login call.
                    mUserAccount.initLogin(activity);
                }
                
            }
        };
    }
    @Override
    public Object getPluginByType(PluginType type) throws Exception {
        Object object = null;
        switch (type) {
            case SDK:
            	object = this;
                break;
            case ACCOUNT:
            	object = mUserAccount;
            	break;
            default:
                break;
        }
        return object;
    }

    @Override
    public boolean initSDK(Activity activity, Map<String, String> params,
            SDKListener listener) {
        GodSDK.getInstance().getDebugger().i("EgameUserSDK params: " + params);
        // An absent key stores null, which makes the later parseInt in initLogin throw; this
        // method returns true regardless.
        EgameUserConstant.CLIENT_ID = params.get("CLIENT_ID");
        return true;
    }

    @Override
    public boolean isQuitRequired() {
        // Reports that no quit handling is needed; quit below does nothing.
        return false;
    }

    @Override
    public void quit(Activity activity, SDKListener listener) {
        
    }

    @Override
    public ActivityLifeCycleListener getActivityLifeCycleListener() {
        
        return mActivityLifeCycleListener;
    }

    @Override
    public void release(Activity activity) {
        
    }
}
