/*
 * Plays the plug-in manager's part against two SDK plug-ins in a Robolectric activity and prints
 * every callback instead of asserting. Both plug-ins are initialised before any plug-in is fetched
 * from them by type; the account plug-in then logs in, the pay plug-in pays twice and asks for
 * more games, both get a resume and a pause, and quit runs twice. The listeners come from
 * printing, so each callback shows as its method name and CallbackStatus.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.core.AiYouXiIAPSdk;
import com.lanveria.godsdk.core.AiYouXiSDK;
import com.lanveria.godsdk.core.EgameUserSDK;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol.PluginType;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the part of the SDK layer's plug-in manager (not in this project): it creates the Egame
 * sign-in and pay plug-ins in an activity, initialises them, logs in, pays, asks for more games,
 * hands on resume and pause, asks to quit, and prints each CallbackStatus that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    @Test
    public void host() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EgameUserSDK user = new EgameUserSDK();
        AiYouXiSDK pay = new AiYouXiSDK();
        SDKListener sdkListener = printing(SDKListener.class);
        // The user plug-in gets a client id and the pay plug-in a pay priority; both report to the
        // same printing SDKListener.
        user.initSDK(activity, Collections.singletonMap("CLIENT_ID", "8888888"), sdkListener);
        Map<String, String> payParams = new HashMap<>();
        payParams.put("AIYOUXI_PAY_PRIORITY", "third");
        pay.initSDK(activity, payParams, sdkListener);

        AccountPluginProtocol account = (AccountPluginProtocol) user.getPluginByType(PluginType.ACCOUNT);
        account.login(activity, printing(AccountListener.class));
        // Presses the positive button of the latest alert dialog and runs the main looper, so any
        // callback it posts prints before the next step.
        answer(DialogInterface.BUTTON_POSITIVE);

        AiYouXiIAPSdk iap = (AiYouXiIAPSdk) pay.getPluginByType(PluginType.IAP);
        IAPListener iapListener = printing(IAPListener.class);
        // The first pay has an order id and a price and the second only a price, so the two
        // printed results show how a missing orderid is handled.
        iap.pay(activity, "{\"orderid\":\"order-1\",\"price\":600}", iapListener);
        iap.pay(activity, "{\"price\":600}", iapListener);

        // getMoreGames takes its activity from the map under the key Activity and is given no
        // listener, so its answer is read from the latest toast.
        iap.getMoreGames(Collections.<String, Object>singletonMap("Activity", activity), null);
        System.out.println("more games: " + ShadowToast.getTextOfLatestToast());

        // Each plug-in's lifecycle listener gets a resume then a pause, as the host activity would
        // hand them on.
        for (SDKPluginProtocol plugin : new SDKPluginProtocol[] {user, pay}) {
            plugin.getActivityLifeCycleListener().onResume(activity);
            plugin.getActivityLifeCycleListener().onPause(activity);
        }

        // Quit runs twice, answered first with the negative button and then with the positive, so
        // the printout shows the callback for each answer.
        pay.quit(activity, sdkListener);
        answer(DialogInterface.BUTTON_NEGATIVE);
        pay.quit(activity, sdkListener);
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Prints the latest alert dialog's message and the label of the button about to be pressed,
     * clicks it, then idles the main looper so callbacks posted there run now.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(dialog).getMessage() + " -> " + dialog.getButton(button).getText());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A listener that prints each call with its CallbackStatus. */
    private static <T> T printing(Class<T> type) {
        // A dynamic proxy implements every method of the interface with one handler that prints
        // the method name and its first argument, which is the CallbackStatus in each of these
        // listeners, and returns null to suit their void methods.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            System.out.println(method.getName() + " " + args[0]);
            return null;
        }));
    }
}
