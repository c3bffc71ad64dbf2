/*
 * pay takes the order as a params string and reports through the IAPListener; getPmode gives the
 * pay mode.
 */
package com.lanveria.godsdk.protocol;

import android.app.Activity;

import com.lanveria.godsdk.callback.IAPListener;

/**
 * A channel's pay plug-in.
 */
public interface IAPPluginProtocol {

    String isLoginRequired();

    String getPmode();

    void pay(Activity activity, String params, IAPListener listener);
}
