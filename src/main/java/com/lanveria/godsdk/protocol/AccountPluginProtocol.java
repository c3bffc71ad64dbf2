/*
 * The calls a host makes on a sign-in plug-in: login, logout and account switching report through
 * the AccountListener passed in, while the boolean queries tell whether logout, switching and a
 * float view are supported or required.
 */
package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;

/**
 * A channel's sign-in plug-in.
 */
public interface AccountPluginProtocol {

    void login(Activity activity, AccountListener listener);

    void logout(Activity activity, AccountListener listener);

    void switchAccount(Activity activity, AccountListener listener);

    boolean isSupportSwitchAccount();

    boolean isSupportLogout();

    boolean isFloatViewRequired();

    void showFloatView(Activity activity);

    void hideFloatView(Activity activity);

    boolean isLogined(Activity activity);

    String getLoginTag();

    String getUserID(Activity activity);
}
