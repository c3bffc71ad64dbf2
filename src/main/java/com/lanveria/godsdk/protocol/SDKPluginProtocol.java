package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.SDKListener;

import java.util.Map;

/**
 * A channel's base plug-in: it initialises the channel's SDK and serves the plug-ins of each type.
 */
public interface SDKPluginProtocol {

    enum PluginType {
        SDK, IAP, ACCOUNT
    }

    Object getPluginByType(PluginType type) throws Exception;

    boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener);

    boolean isQuitRequired();

    void quit(Activity activity, SDKListener listener);

    ActivityLifeCycleListener getActivityLifeCycleListener();

    void release(Activity activity);
}
