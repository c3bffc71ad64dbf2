/*
 * Tests AiYouXiSDK and its IAP plugin around EgamePay: how pay turns order JSON into EgamePay
 * parameters, how each EgamePay answer becomes an IAPListener status, how quit maps the exit
 * dialog's buttons, and that resume and pause reach EgameAgent. A shadow enabled per test with
 * @Config answers paid or cancelled as its static flag says and keeps the last parameters. Without
 * it, EgamePay.pay reports ERROR_NOT_PAID. Each callback is appended to calls as text, so a test
 * compares one string holding the calls in order.
 */
package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol.PluginType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AiYouXiSDKTest {

    /** The one place where the pay stand-in is made to answer paid, or cancelled. */
    @Implements(EgamePay.class)
    public static class ShadowPaidEgamePay {
        /**
         * Static because Robolectric calls the shadow's static pay; the value outlives a test,
         * hence the reset in create().
         */
        static boolean cancel;
        static Map<String, String> params;

        @Implementation
        protected static void pay(Activity activity, Map<String, String> payParams, EgamePayListener listener) {
            params = payParams;
            // Both branches hand back the same map pay received, so the SDK's listener sees its
            // own parameters.
            if (cancel) {
                listener.payCancel(payParams);
            } else {
                listener.paySuccess(payParams);
            }
        }
    }

    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private AiYouXiSDK sdk;
    private AiYouXiIAPSdk iap;

    private final IAPListener payListener = new IAPListener() {
        @Override
        public void onPaySuccess(CallbackStatus status, String pmode) {
            // Records main/sub status and pay mode as one string per call, so the order and number
            // of callbacks are checked together.
            calls.add("success " + status.getMainStatus() + "/" + status.getSubStatus() + " " + pmode);
        }

        @Override
        public void onPayFailed(CallbackStatus status, String pmode) {
            calls.add("failed " + status.getMainStatus() + "/" + status.getSubStatus() + " " + pmode);
        }
    };

    @Before
    public void create() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new AiYouXiSDK();
        // The IAP plugin comes from the SDK, and the test below shows it sees the SDK's init
        // parameters.
        iap = (AiYouXiIAPSdk) sdk.getPluginByType(PluginType.IAP);
        ShadowPaidEgamePay.cancel = false;
    }

    @Test
    @Config(shadows = ShadowPaidEgamePay.class)
    public void paidPayReportsSuccessWithInitParamsKeptOrReplaced() {
        Map<String, String> init = new HashMap<>();
        init.put("AIYOUXI_SMS_SHIELDS", "false");
        sdk.initSDK(activity, init, null);
        // This second init has an empty map, yet useSmsPay is still "false" below, so the value
        // from the first init is kept.
        sdk.initSDK(activity, new HashMap<String, String>(), null);
        // orderid becomes cpParams and price becomes toolsPrice, with the number 600 turned into
        // the string "600".
        iap.pay(activity, "{\"orderid\":\"o1\",\"price\":600}", payListener);
        // Success is 20000/20000; the last value, 34, is the pay mode, which is the same in every
        // outcome below.
        assertEquals("[success 20000/20000 34]", calls.toString());
        assertEquals("o1", ShadowPaidEgamePay.params.get("cpParams"));
        assertEquals("600", ShadowPaidEgamePay.params.get("toolsPrice"));
        assertEquals("false", ShadowPaidEgamePay.params.get("useSmsPay"));
        assertEquals("sms", ShadowPaidEgamePay.params.get("priority"));
    }

    @Test
    @Config(shadows = ShadowPaidEgamePay.class)
    public void cancelledPayFailsWith20101() {
        ShadowPaidEgamePay.cancel = true;
        iap.pay(activity, "{\"orderid\":\"o1\",\"price\":600}", payListener);
        assertEquals("[failed 20100/20101 34]", calls.toString());
    }

    @Test
    public void unpaidPayFailsWithTheSdkCode() {
        iap.pay(activity, "{\"orderid\":\"o1\",\"price\":600}", payListener);
        // EgamePay.pay calls payFailed with ERROR_NOT_PAID, which must pass through as the sub
        // status under main status 20100.
        assertEquals("[failed 20100/" + EgamePay.ERROR_NOT_PAID + " 34]", calls.toString());
    }

    @Test
    public void badArgumentsOrJsonFailWith20103() {
        // Missing orderid, missing price and text that is not JSON each give one failure callback
        // with 20103, and nothing is thrown out of pay.
        iap.pay(activity, "{\"price\":600}", payListener);
        iap.pay(activity, "{\"orderid\":\"o1\"}", payListener);
        iap.pay(activity, "not json", payListener);
        assertEquals("[failed 20100/20103 34, failed 20100/20103 34, failed 20100/20103 34]", calls.toString());
    }

    @Test
    public void quitIsAnsweredBothWays() {
        SDKListener listener = new SDKListener() {
            @Override
            public void onQuitSuccess(CallbackStatus status) {
                calls.add("quit " + status.getMainStatus() + "/" + status.getSubStatus());
            }

            @Override
            public void onQuitCancel(CallbackStatus status) {
                calls.add("cancel " + status.getMainStatus() + "/" + status.getSubStatus());
            }
        };
        // Cancel is pressed first, so the expected order is cancel then quit; each pass shows a
        // fresh dialog.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            sdk.quit(activity, listener);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(button).performClick();
            // Runs any callback the click posted before the next quit.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[cancel 300/300, quit 200/200]", calls.toString());
    }

    @Test
    public void resumeAndPauseGoToEgameAgent() {
        // Drops lines logged while the activity was set up.
        ShadowLog.clear();
        sdk.getActivityLifeCycleListener().onResume(activity);
        sdk.getActivityLifeCycleListener().onPause(activity);
        // EgameAgent.onResume and onPause each log one line under this tag, so two entries show
        // each was forwarded once.
        assertEquals(2, ShadowLog.getLogsForTag("EgameAgent").size());
    }
}
