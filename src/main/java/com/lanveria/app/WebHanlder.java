package com.lanveria.app;

import android.webkit.JavascriptInterface;

import com.lanveria.made.AppActivity;

/**
 * The JavaScript interface of the embedded web page: the page reads the mid and money that the
 * Lua side handed to newWebView, as window.lanveria.getMid() and getMoney().
 */
public class WebHanlder {

    public static final String JS_NAME = "lanveria";

    private EmbedWebView mEmbedWebView;
    private int mMid;
    private long mMoney;

    public WebHanlder(AppActivity activity, EmbedWebView embedWebView) {
        mEmbedWebView = embedWebView;
    }

    public void setMid(int mid) {
        mMid = mid;
    }

    public void setMoney(long money) {
        mMoney = money;
    }

    public void addJSInterface() {
        mEmbedWebView.getWebView().addJavascriptInterface(this, JS_NAME);
    }

    @JavascriptInterface
    public int getMid() {
        return mMid;
    }

    @JavascriptInterface
    public long getMoney() {
        return mMoney;
    }
}
