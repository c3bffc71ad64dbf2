/*
 * Pay callbacks, each with the outcome as a CallbackStatus and the pay mode string.
 */
package com.lanveria.godsdk.callback;

public interface IAPListener {

    void onPaySuccess(CallbackStatus status, String pmode);

    void onPayFailed(CallbackStatus status, String pmode);
}
