/*
 * Hosts one web page over the game activity: newWebView parses a JSON command, builds a WebView
 * and a back button inside a FrameLayout whose padding places the page on screen, adds the frame
 * to the activity's content and loads the URL. The page reference and screen size are static,
 * shared through the single instance created when the class loads, whose constructor reads the
 * display size from AppActivity.mActivity. The page client shows a LoadingDialog while pages load
 * and intercepts custom-scheme and tel links, and the back button walks page history, sending an
 * event to the Lua side when there is no history left. delView tears the page down, so newWebView
 * must run before the other methods have a page to act on.
 */
package com.lanveria.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.app.core.HandlerManager;
import com.lanveria.app.debug.Log;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.NetworkUtil;
import com.lanveria.widget.LoadingDialog;

import egame.terminal.usersdk.R;

import java.lang.reflect.Method;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmbedWebView {

    // 支持的url跳转字典
    public static String lanveriaSchemes = "lanveria://ddz/";


    /**
     * Display size captured in init; it turns a requested width and height into right and bottom
     * padding.
     */
    public static int mScreenWidth;
    public static int mScreenHeight;
    /**
     * Static, so every instance shares the page reference; init resets it to null.
     */
    private static WebView mWebView = null;
    private FrameLayout mInnerlayout;
    private WebHanlder mWebHanlder;
    /**
     * Created when the class loads, so AppActivity.mActivity must already be set, because the
     * constructor reads its display.
     */
    public static EmbedWebView instance=new EmbedWebView();


    public EmbedWebView(){
        init(AppActivity.mActivity);
    }

    /**
     * Requests software rendering through reflection, so on a platform without setLayerType the
     * failure is only printed.
     */
    public static void setLayerType(WebView webView) {
        try {
            Method mt = WebView.class.getMethod("setLayerType", int.class,
                    Paint.class);
            if (mt != null) {
                mt.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否可以后退WebView的上一个页面
     *
     * @return
     */
    public boolean canGoBackWebView() {
        return mWebView != null && mWebView.canGoBack();
    }

    /**
     * 调整当前WebView的位置
     */
    public void changeWebViewPosAndSize(int x, int y, int w, int h) {
        Log.d("changeWebViewPosAndSize", "Morgan: changeWebViewPosAndSize");
        // Padding shrinks the frame to the requested rectangle: on a 1280x720 screen, x=100, y=50,
        // w=800, h=600 give padding 100, 50, 380, 70.
        mInnerlayout.setPadding(x, y, mScreenWidth - w - x, mScreenHeight - h - y);
    }

    /**
     * 删除当前WebView
     */
    public void delView(String params) {
        // The loading dialog is separate from the frame, so it is hidden on its own before the
        // page goes away.
        hideLoading();
        if (mInnerlayout != null && null != mWebView) {
            // The frame is emptied and detached from the activity content before the WebView is
            // destroyed.
            mInnerlayout.removeAllViews();
            ((ViewGroup) mInnerlayout.getParent()).removeView(mInnerlayout);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        // Both references are cleared in every case, so canGoBackWebView, showView and hideView
        // then find no page.
        mWebView = null;
        mInnerlayout = null;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Last go-back result; it is copied into a final local because the runnable below needs a
     * value that does not change.
     */
    boolean flag;

    public void goBackWebView() {
        if (canGoBackWebView()) {
            mWebView.goBack();
            flag = true;
        } else {
            flag = false;
        }
        final boolean wentBack = flag;
        // The result is reported on the Lua thread, and only a failed go-back sends the
        // GoBackWebViewUrl event with State 0.
        AppActivity.mActivity.runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                if (!wentBack) {
                    TreeMap<String, Object> data = new TreeMap<String, Object>();
                    data.put("State", 0);
                    JsonUtil json = new JsonUtil(data);
                    HandlerManager.getHandlerManager().luaCallEvent("GoBackWebViewUrl", json.toString());
                }
            }
        });
    }

    /**
     * Created for each page in newWebView; the page client shows and hides it around loads.
     */
    LoadingDialog mLoadingDialog;

    public void hideLoading() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Changes visibility only; the loaded page and its history stay.
     */
    public void hideView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the size of the default display and clears the shared page reference.
     */
    public void init(AppActivity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        mWebView = null;

    }

    /**
     * 判断dialog是否在显示
     *
     * @return
     */
    public boolean isLoading() {
        // With no dialog yet this counts as loading, so true is returned before the first
        // newWebView.
        return null == mLoadingDialog ? true : mLoadingDialog.isShowing();
    }


    /**
     * 创建一个新的WebView,并初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void newWebView(String params) {
        int x;
        int y;
        int width;
        int height;
        int bx;
        int by;
        int bw;
        int bh;
        String url;
        int param_Mid;
        long param_Money;
        String tip;
        try {
            // Every key is required; a missing or mistyped one throws, and the method returns
            // before creating any view, leaving the current page reference as it was.
            JSONObject json = new JSONObject(params);
            x = json.getInt("x");
            y = json.getInt("y");
            width = json.getInt("w");
            height = json.getInt("h");
            bx = json.getInt("bx");
            by = json.getInt("by");
            bw = json.getInt("bw");
            bh = json.getInt("bh");
            url = json.getString("url");
            tip = json.getString("tip");
            param_Mid = json.getInt("mid");
            param_Money = json.getLong("money");


        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }



        mWebView = new WebView(AppActivity.mActivity) {
            long lastTime = 0;

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean flag = true;
                // Back goes to the game's GL view and is reported handled; without a GL view, or
                // for other keys, default WebView handling applies.
                if (keyCode == KeyEvent.KEYCODE_BACK && AppActivity.mActivity.mGLView != null) {
                    AppActivity.mActivity.mGLView.onKeyDown(keyCode, event);
                } else {
                    flag = super.onKeyDown(keyCode, event);
                }
                return flag;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // A touch-down within 500 ms of the last accepted one is dropped: downs at 1000
                // and 1300 ms give 300 < 500, so the second is ignored and lastTime stays 1000,
                // while a down at 1600 is accepted. Only downs are filtered; move and up events
                // still reach the WebView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime < 500) {
                        return false;
                    }
                    lastTime = currentTime;
                }
                return super.onTouchEvent(event);
            }
        };
        // 启用DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        // A private app directory named cache serves as the application cache path.
        String appCacheDir = AppActivity.mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCacheDir);

        mWebView.getSettings().setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        mWebView.getSettings().setAppCacheEnabled(true);
        // This cache mode is overwritten further down by the network check.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mInnerlayout = new FrameLayout(AppActivity.mActivity);
        mInnerlayout.addView(mWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The button uses bx, by, bw and bh; FrameLayout places child margins inside its own
        // padding, so the button is offset from the page's top-left corner, not the screen's.
        ImageButton btnBack = new ImageButton(AppActivity.mActivity);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(bw, bh);
        param.leftMargin = bx;
        param.topMargin = by;
        btnBack.setBackgroundResource(R.drawable.avatar_user_default);
        mInnerlayout.addView(btnBack, param);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EmbedWebView.this.goBackWebView();
            }
        });
        // Same padding formula as changeWebViewPosAndSize, applied before the frame is added to
        // the activity content.
        mInnerlayout.setPadding(x, y,
                mScreenWidth - width - x, mScreenHeight - height - y);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        AppActivity.mActivity.addContentView(mInnerlayout, layoutParams);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // setOverScrollMode is called through reflection, so a missing method only prints a stack
        // trace instead of stopping setup.
        try {
            Method mt2 = mWebView.getClass().getMethod("setOverScrollMode",
                    int.class);
            mt2.invoke(mWebView, View.OVER_SCROLL_NEVER);
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLoadingDialog = new LoadingDialog(AppActivity.mActivity);
        // An empty or blank tip falls back to the default loading text.
        if (tip == null || tip.trim().equals("")) {
            tip = "加载中";
        }
        mLoadingDialog.setText(tip);
        WebSettings webSettings = mWebView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 关闭缩放功能
        webSettings.setSupportZoom(false);
        // 宽画面适配
        webSettings.setUseWideViewPort(true);
        // 根据网络状况选择缓存模式
        if (NetworkUtil.isNetworkAvailable(AppActivity.mActivity)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Without a network, cached content is preferred even when it is stale.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 关闭缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 不使用Reflow功能
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Mid and money are passed to WebHanlder before its JavaScript interface is added.
        mWebHanlder = new WebHanlder(AppActivity.mActivity, this);
        mWebHanlder.setMid(param_Mid);
        mWebHanlder.setMoney(param_Money);
        // 增加Js的接口类
        mWebHanlder.addJSInterface();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                if (view.getVisibility() == View.VISIBLE) {
                    view.requestFocus();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // On error the loading dialog is closed, the view is pointed at an empty URL and a
                // failure toast is shown.
                hideLoading();
                mWebView.loadUrl("");
                Toast.makeText(AppActivity.mActivity, "请求活动失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never navigates by itself: scheme
                // links are dropped, links starting with tel open an external viewer, and any
                // other link is loaded in this view by the explicit call.
                boolean res = false;
                Log.v("test", url);
                // 自定义scheme和电话链接不在当前WebView中加载
                if (url.indexOf(lanveriaSchemes) == 0) {
                    res = true;
                } else if (url.indexOf("tel") == 0) {
                    AppActivity.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    res = true;
                } else {
                    // 其他链接在当前WebView中加载
                    view.loadUrl(url);
                    res = true;
                }
                return res;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                // Resends the form data without asking whenever a reload needs a repost.
                resend.sendToTarget();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setVisibility(View.VISIBLE);
        Log.d("kestrel", "活动网页：" + url);
        mWebView.loadUrl(url);
    }

    /**
     * Loads a new URL into the current page and makes it visible; with no page it only parses.
     */
    public void setWebViewUrl(String params) {
        String url=null;
        try {
            JSONObject json = new JSONObject(params);
            url = json.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
        }
    }

    public void showLoading() {
        // Needs the dialog created in newWebView; onPageStarted calls this only after that dialog
        // exists.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.showDialog();
        }
    }

    /**
     * Changes visibility only; the loaded page and its history stay.
     */
    public void showView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

}
