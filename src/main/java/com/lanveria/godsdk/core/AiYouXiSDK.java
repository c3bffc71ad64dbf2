/*
 * Sets up the EgamePay library, forwards activity resume and pause to EgameAgent, and runs the
 * library's exit dialog when the game quits. The constructor builds the lifecycle listener and the
 * payment plugin; getPluginByType hands out either this object or that payment plugin. initSDK may
 * replace the shared payment settings in AiYouXiConstants. AiYouXiIAPSdk reads those settings on
 * each pay call, so initSDK has to run before payments for any override to take effect.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.util.Map;

public class AiYouXiSDK implements SDKPluginProtocol {
    private AiYouXiIAPSdk mAiYouXiIAPSdk;
    private ActivityLifeCycleListener mActivityLifeCycleListner;

    /**
     * Mutable static settings shared with AiYouXiIAPSdk. They default to "true" for useSmsPay and
     * "sms" for priority until initSDK replaces them.
     */
    static class AiYouXiConstants {
        public static String AIYOUXI_SMS_SHIELDS = String.valueOf(true);
        public static String AIYOUXI_PAY_PRIORITY = "sms";
    }

    public AiYouXiSDK() {
        GodSDK.getInstance().getDebugger().i("AiYouXiSDK constructor");
        // Only resume and pause do any work, forwarding to EgameAgent; every other callback in
        // this listener is empty.
        mActivityLifeCycleListner = new ActivityLifeCycleListener() {
            
            @Override
            public void onStop(Activity activity) {                
            }
            
            @Override
            public void onStart(Activity activity) {             
            }
            
            @Override
            public void onResume(Activity activity) {
                EgameAgent.onResume(activity);
            }
            
            @Override
            public void onRestart(Activity activity) {
            }
            
            @Override
            public void onPause(Activity activity) {
                EgameAgent.onPause(activity);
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
            }
        };
        mAiYouXiIAPSdk = new AiYouXiIAPSdk();
    }

    @Override
    public Object getPluginByType(PluginType type) throws Exception {
        Object object = null;
        switch (type) {
            case SDK:
                object = this;
                break;
            case IAP:
            	object = mAiYouXiIAPSdk;
                break;
            default:
                break;
        }
        return object;
    }

    @Override
    public boolean initSDK(Activity activity, Map<String, String> params, SDKListener listener) {
        // A key present in params replaces the setting, even when its value is null. An absent key
        // keeps the current value, so a repeated initSDK call keeps earlier overrides.
        AiYouXiConstants.AIYOUXI_SMS_SHIELDS = params.containsKey("AIYOUXI_SMS_SHIELDS") ? params.get("AIYOUXI_SMS_SHIELDS") : AiYouXiConstants.AIYOUXI_SMS_SHIELDS;
        AiYouXiConstants.AIYOUXI_PAY_PRIORITY = params.containsKey("AIYOUXI_PAY_PRIORITY") ? params.get("AIYOUXI_PAY_PRIORITY") : AiYouXiConstants.AIYOUXI_PAY_PRIORITY;
        GodSDK.getInstance().getDebugger().i("---------->AiYouXiSDK: AiYouXiConstants.AIYOUXI_SMS_SHIELDS:"+AiYouXiConstants.AIYOUXI_SMS_SHIELDS + "AIYOUXI_PAY_PRIORITY="+AiYouXiConstants.AIYOUXI_PAY_PRIORITY);
        // The method returns true once EgamePay.init returns; no result from the library is
        // checked.
        EgamePay.init(activity);
        return true;
    }

    @Override
    public boolean isQuitRequired() {
        // Always reports that this plugin handles quitting through quit.
        return true;
    }

    @Override
    public void quit(final Activity activity, final SDKListener listener) {
        GodSDK.getInstance().getDebugger().i("---------->AiYouXiSDK: quit is goin");
        // The exit dialog is opened on the main thread, and both of its outcomes post their
        // listener callback back to the main thread as well.
        GodSDK.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                    EgamePay.exit(activity, new EgameExitListener() {

                        @Override
                        public void exit() {
                            GodSDK.runOnMainThread(new Runnable() {
                                public void run() {
                                    CallbackStatus status = CallbackStatus.obtain();
                                    // A confirmed exit is reported with 200 as both main and sub
                                    // status.
                                    status.setMainStatus(200);
                                    status.setSubStatus(200);
                                    status.setMsg("退出成功");
                                    listener.onQuitSuccess(status);
                                }
                            });

                        }

                        @Override
                        public void cancel() {
                            GodSDK.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    CallbackStatus status = CallbackStatus.obtain();
                                    // A cancelled exit uses 300 for both codes and calls
                                    // onQuitCancel instead.
                                    status.setMainStatus(300);
                                    status.setSubStatus(300);
                                    status.setMsg("退出取消");
                                    listener.onQuitCancel(status);
                                }
                            });
                        }
                    });
            }
        });

    }

    @Override
    public ActivityLifeCycleListener getActivityLifeCycleListener() {
        return mActivityLifeCycleListner;
    }

    @Override
    public void release(Activity activity) {
    }

}
