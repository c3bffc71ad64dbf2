/*
 * Tests EgameUserSDK's account plugin against EgameUser sign-in. create() initialises with
 * CLIENT_ID 4242 and starts a login whose listener is a proxy recording every callback, so each
 * test only answers the sign-in dialog and reads the lines. Success, cancel and failure each map
 * to a status, a message and a second value, and an activity result of -10001 starts a new login.
 * A shadow enabled on one test fails the sign-in at once instead of showing the dialog.
 */
package com.lanveria.godsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.protocol.SDKPluginProtocol.PluginType;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.EgameUser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EgameUserSDKTest {

    /** Makes the sign-in stand-in fail, as the real service may. */
    @Implements(EgameUser.class)
    public static class ShadowFailingEgameUser {
        @Implementation
        protected static void start(Activity activity, int clientId, CallBackListener listener) {
            // Fails inside start itself, so the failure is already recorded when create() returns
            // and no dialog is shown.
            listener.onFailed(-7);
        }
    }

    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private EgameUserSDK sdk;
    private EgameAccountSDK account;

    @Before
    public void create() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new EgameUserSDK();
        // CLIENT_ID is given as a string; answer() checks that 4242 reaches the dialog, which
        // EgameUser.start builds from the int client id.
        sdk.initSDK(activity, Collections.singletonMap("CLIENT_ID", "4242"), null);
        account = (EgameAccountSDK) sdk.getPluginByType(PluginType.ACCOUNT);
        // The proxy handles every AccountListener method the same way, taking args[0] as the
        // status and args[1] as the second value; returning null suits only methods that return
        // void or an object.
        account.login(activity, (AccountListener) Proxy.newProxyInstance(AccountListener.class.getClassLoader(),
                new Class<?>[] {AccountListener.class}, (proxy, method, args) -> {
                    CallbackStatus status = (CallbackStatus) args[0];
                    calls.add(method.getName() + " " + status.getMainStatus() + "/" + status.getSubStatus()
                            + " " + status.getMsg() + " " + args[1]);
                    return null;
                }));
    }

    private void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("4242"));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSuccessPassesTheCodeOn() {
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, calls.size());
        // 36 hex digits and dashes match the UUID string EgameUser.start passes to onSuccess, so
        // the code must arrive unchanged.
        assertTrue(calls.get(0).matches("onLoginSuccess 10000/10000 [-0-9a-f]{36} egame"));
    }

    @Test
    public void loginCancelFailsWith10101() {
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[onLoginFailed 10101/10101 login cancel egame]", calls.toString());
    }

    @Test
    @Config(shadows = ShadowFailingEgameUser.class)
    public void loginFailurePassesTheSdkCodeOn() {
        // Main status 10100, with the sign-in's own code, -7, as the sub status.
        assertEquals("[onLoginFailed 10100/-7 login failed egame]", calls.toString());
    }

    @Test
    public void resultMinus10001StartsANewLogin() {
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        sdk.getActivityLifeCycleListener().onActivityResult(activity, 1, Activity.RESULT_OK, null);
        // RESULT_OK is not -10001, so no new dialog appears and the latest is still the first.
        assertEquals(first, ShadowDialog.getLatestDialog());
        sdk.getActivityLifeCycleListener().onActivityResult(activity, 1, -10001, null);
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        // Only the new dialog is answered, and the single call shows the unanswered first one
        // reported nothing.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, calls.size());
    }

    @Test
    public void resumeAndPauseGoToEgameUser() {
        ShadowLog.clear();
        sdk.getActivityLifeCycleListener().onResume(activity);
        sdk.getActivityLifeCycleListener().onPause(activity);
        // EgameUser.onResume and onPause each log once under this tag.
        assertEquals(2, ShadowLog.getLogsForTag("EgameUser").size());
    }
}
