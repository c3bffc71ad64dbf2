/*
 * Checks EmbedWebView against a real Game activity: each test starts with a page opened from PAGE
 * with the tip Wait and with LuaEngine.events emptied, so events from opening don't count. Tests
 * reach the page, its frame and the back button at child 1 of the frame through Robolectric's
 * WebView shadow, and awaitLua waits for the Lua thread before events are checked.
 */
package com.lanveria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanveria.engineqldt.main.egame.R;
import com.lanveria.enginedlqp.main.Game;

import engine.LuaEngine;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmbedWebViewTest {

    /**
     * A template where %s is the tip; money 9000000000 is above the int range, so the JavaScript
     * interface must carry it as a long.
     */
    private static final String PAGE = "{\"x\":40,\"y\":60,\"w\":200,\"h\":300,\"bx\":8,\"by\":9,\"bw\":96,"
            + "\"bh\":48,\"url\":\"https://example.com/a\",\"tip\":\"%s\",\"mid\":7,\"money\":9000000000}";

    private Game game;
    private EmbedWebView embed;

    @Before
    public void open() {
        game = Robolectric.buildActivity(Game.class).setup().get();
        embed = EmbedWebView.instance;
        embed.newWebView(String.format(PAGE, "Wait"));
        LuaEngine.events.clear();
    }

    /**
     * Posts a latch countdown to the Lua thread and fails the test if it hasn't run within five
     * seconds.
     */
    private void awaitLua() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        game.runOnLuaThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Reads the text from the loading dialog's view, whether or not the dialog is showing.
     */
    private String loadingText() {
        return ((TextView) embed.mLoadingDialog.findViewById(R.id.loading_text)).getText().toString();
    }

    /**
     * The page sits in a frame added to the content view, and the frame's padding places it: left
     * 40 and top 60, right the screen width minus x+w (40+200=240), bottom the screen height minus
     * y+h (60+300=360).
     */
    @Test
    public void newWebViewPutsThePageOverTheGame() {
        WebView page = embed.getWebView();
        FrameLayout frame = (FrameLayout) page.getParent();
        assertEquals(frame.getParent(), game.findViewById(android.R.id.content));
        assertEquals(40, frame.getPaddingLeft());
        assertEquals(60, frame.getPaddingTop());
        assertEquals(EmbedWebView.mScreenWidth - 240, frame.getPaddingRight());
        assertEquals(EmbedWebView.mScreenHeight - 360, frame.getPaddingBottom());
        // The back button's margins and size come straight from bx, by, bw and bh.
        FrameLayout.LayoutParams button = (FrameLayout.LayoutParams) frame.getChildAt(1).getLayoutParams();
        assertEquals(8, button.leftMargin);
        assertEquals(9, button.topMargin);
        assertEquals(96, button.width);
        assertEquals(48, button.height);
        assertEquals("https://example.com/a", shadowOf(page).getLastLoadedUrl());
        WebHanlder js = (WebHanlder) shadowOf(page).getJavascriptInterface(WebHanlder.JS_NAME);
        assertEquals(7, js.getMid());
        assertEquals(9000000000L, js.getMoney());
        assertEquals("Wait", loadingText());
    }

    /**
     * The dialog shows on page start and hides on finish or on an error, which also toasts a fixed
     * message; a blank tip, a single space here, falls back to the default text.
     */
    @Test
    public void loadingDialogShowsWhileAPageLoadsWithTheTipOrTheDefault() {
        WebView page = embed.getWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, "https://example.com/a", null);
        assertTrue(embed.mLoadingDialog.isShowing());
        client.onPageFinished(page, "https://example.com/a");
        assertFalse(embed.mLoadingDialog.isShowing());
        client.onPageStarted(page, "https://example.com/a", null);
        client.onReceivedError(page, -2, "no network", "https://example.com/a");
        assertFalse(embed.mLoadingDialog.isShowing());
        assertEquals("请求活动失败", ShadowToast.getTextOfLatestToast());

        embed.newWebView(String.format(PAGE, " "));
        assertEquals("加载中", loadingText());
    }

    /**
     * shouldOverrideUrlLoading returns true for all three links: the game's own scheme isn't
     * loaded, tel: starts an activity with that URI, and an https link is loaded into the same
     * page, so the last loaded URL becomes b.
     */
    @Test
    public void gameAndPhoneLinksAreNotLoadedInThePage() {
        WebView page = embed.getWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "lanveria://ddz/shop"));
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(game).getNextStartedActivity().getData());
        assertEquals("https://example.com/a", shadowOf(page).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.com/b"));
        assertEquals("https://example.com/b", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Two history entries let the first press go back to a with nothing sent to Lua; the second
     * press, with no history left, sends GoBackWebViewUrl with State 0.
     */
    @Test
    public void backButtonGoesBackInTheHistoryElseTellsLua() throws Exception {
        WebView page = embed.getWebView();
        View back = ((ViewGroup) page.getParent()).getChildAt(1);
        shadowOf(page).pushEntryToHistory("https://example.com/a");
        shadowOf(page).pushEntryToHistory("https://example.com/b");
        back.performClick();
        awaitLua();
        assertEquals("https://example.com/a", page.getUrl());
        assertTrue(LuaEngine.events.isEmpty());

        back.performClick();
        awaitLua();
        assertEquals("[GoBackWebViewUrl {\"State\":0}]", LuaEngine.events.toString());
    }

    /**
     * The back key on the page is passed to the game view, which logs it under GameView; 4 is
     * KEYCODE_BACK.
     */
    @Test
    public void backKeyGoesToTheGameView() {
        ShadowLog.clear();
        embed.getWebView().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("key 4", ShadowLog.getLogsForTag("GameView").get(0).msg);
    }

    /**
     * hideView sets GONE and a new URL makes the page visible again; a move to 5, 6 with size 100
     * by 120 gives right padding width minus 105 and bottom height minus 126; delView destroys the
     * page and clears it.
     */
    @Test
    public void pageIsShownHiddenMovedAndDeleted() {
        WebView page = embed.getWebView();
        embed.hideView();
        assertEquals(View.GONE, page.getVisibility());
        embed.setWebViewUrl("{\"url\":\"https://example.com/c\"}");
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("https://example.com/c", shadowOf(page).getLastLoadedUrl());
        embed.changeWebViewPosAndSize(5, 6, 100, 120);
        View frame = (View) page.getParent();
        assertEquals(5, frame.getPaddingLeft());
        assertEquals(EmbedWebView.mScreenWidth - 105, frame.getPaddingRight());
        assertEquals(EmbedWebView.mScreenHeight - 126, frame.getPaddingBottom());
        embed.delView("{}");
        assertNull(embed.getWebView());
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void jsonWithAKeyMissingOpensNothing() {
        embed.delView("{}");
        // Without bh, newWebView opens no page, so getWebView stays null after the delete.
        embed.newWebView(String.format(PAGE, "Wait").replace("\"bh\":48,", ""));
        assertNull(embed.getWebView());
    }
}
