/*
 * Runs the calls the Lua side makes into the Java layer in a Robolectric test and prints each
 * result rather than asserting it. A Game activity is built first, and every later call runs
 * against it or against EmbedWebView.instance, in order: open a page, change its URL, press back
 * with no history, delete it, then the SystemInfo queries and updateVersion.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanveria.app.EmbedWebView;
import com.lanveria.app.WebHanlder;
import com.lanveria.app.sys.SystemInfo;
import com.lanveria.enginedlqp.main.Game;

import engine.LuaEngine;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Does the Lua side's part (the Lua scripts are not in this project): with the game started, it
 * opens a web page over the game, loads another, presses the back button with no history left,
 * closes the page, asks for the device facts and updates the version, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaSideExample {

    @Test
    public void luaSide() throws Exception {
        Game game = Robolectric.buildActivity(Game.class).setup().get();

        // x, y, w and h place the page and bx, by, bw and bh the back button, as EmbedWebViewTest
        // checks; mid and money go to the page's JavaScript interface.
        EmbedWebView.instance.newWebView("{\"x\":40,\"y\":60,\"w\":240,\"h\":360,\"bx\":8,\"by\":8,"
                + "\"bw\":96,\"bh\":48,\"url\":\"https://example.com/event\",\"tip\":\"Loading the event\","
                + "\"mid\":1001,\"money\":50000}");
        WebView page = EmbedWebView.instance.getWebView();
        ShadowWebView shadow = shadowOf(page);
        System.out.println("page: " + shadow.getLastLoadedUrl());
        // The page reads mid and money through this object, so printing them shows what newWebView
        // handed over.
        WebHanlder js = (WebHanlder) shadow.getJavascriptInterface(WebHanlder.JS_NAME);
        System.out.println("JS interface " + WebHanlder.JS_NAME + ": mid " + js.getMid() + ", money " + js.getMoney());

        EmbedWebView.instance.setWebViewUrl("{\"url\":\"https://example.com/rules\"}");
        System.out.println("page: " + shadow.getLastLoadedUrl());

        ((ViewGroup) page.getParent()).getChildAt(1).performClick();
        // A back press with no history left reports to Lua through the Lua thread, so a latch
        // counted down there, waited on for at most five seconds, gives that event time to arrive
        // before LuaEngine.events is printed.
        CountDownLatch lua = new CountDownLatch(1);
        game.runOnLuaThread(lua::countDown);
        lua.await(5, TimeUnit.SECONDS);
        System.out.println("Lua received: " + LuaEngine.events);

        // After delView, getWebView returns null, as EmbedWebViewTest asserts.
        EmbedWebView.instance.delView("{}");
        System.out.println("after delView, web view: " + EmbedWebView.instance.getWebView());

        System.out.println("LocalInfo: " + SystemInfo.LocalInfo(game));
        System.out.println("onGetDeviceId: " + SystemInfo.onGetDeviceId(game, true));
        System.out.println("onGetMachineId: " + SystemInfo.onGetMachineId(game, true));
        new SystemInfo().updateVersion("https://example.com/download/game.apk");
        // The result of updateVersion is read back as the next intent the game started; the print
        // also shows whether the game has begun finishing.
        Intent opened = shadowOf(game).getNextStartedActivity();
        System.out.println("updateVersion opened: " + opened.getAction() + " " + opened.getData()
                + ", game finishing: " + game.isFinishing());
    }
}
