/*
 * Callbacks for a quit request ending in success or cancel, each with a CallbackStatus.
 */
package com.lanveria.godsdk.callback;

public interface SDKListener {

    void onQuitSuccess(CallbackStatus status);

    void onQuitCancel(CallbackStatus status);
}
