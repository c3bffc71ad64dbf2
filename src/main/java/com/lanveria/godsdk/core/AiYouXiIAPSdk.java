/*
 * Bridges a game's payment requests to the EgamePay library and reports each outcome back through
 * an IAPListener. pay parses a JSON string holding orderid and price and checks both. It then
 * builds the parameter map EgamePay expects, using the priority and SMS settings held in
 * AiYouXiSDK.AiYouXiConstants, and starts the payment. Every EgamePay result, and any check or
 * JSON error, goes to responseCallbackPay. That method builds a CallbackStatus on the main thread
 * and picks the listener method from the main status code.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class AiYouXiIAPSdk implements IAPPluginProtocol{

    /**
     * Receives payment results; while it is null, responseCallbackPay posts nothing.
     */
    private IAPListener mPayListener;
    @Override
    public String isLoginRequired() {
    	return null;
    }

	@Override
	public String getPmode() {
		// Payment mode tag handed to the listener with each success or failure callback.
		return "34";
	}
    /**
     * Main status 20000 goes to onPaySuccess and 20100 to onPayFailed; any other main code builds
     * a status but notifies nobody. The null check runs on the caller's thread, before the work is
     * posted.
     */
    public void responseCallbackPay(final int main, final int sub, final String msg, final Map<String, Object> extra) {
		if (mPayListener != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					final CallbackStatus status = CallbackStatus.obtain();
					status.setMainStatus(main);
					status.setSubStatus(sub);
					status.setMsg(msg);
					status.setExtras(extra);
					if (main == 20000) {
						mPayListener.onPaySuccess(status,getPmode());
					} else if (main == 20100) {
						mPayListener.onPayFailed(status, getPmode());
					}
				}
			});
		}
	}

    @Override
    public void pay(final Activity activity, String params,
            IAPListener listener) {
    	GodSDK.getInstance().getDebugger().i("------------>AiYouXiIAPSdk: pay params=" + params);
    	// Only fills the listener when it is empty, so the listener from the first call receives
    	// the results of every later payment.
    	if (mPayListener == null) {
			mPayListener = listener;
		}
        try {
    		JSONObject json = new JSONObject(params);
        	String orderid = json.optString("orderid");
    		// optInt gives -1 both when price is absent and when it cannot be read as a number, so
    		// -1 marks a missing price; an explicit price of -1 is rejected the same way.
    		int price = json.optInt("price", -1);
    		boolean argValidate = true;
    		String argErrorMsg = "";
    		
    		// optString returns an empty string for a missing key, so isEmpty catches both an
    		// absent and a blank order id.
    		if (TextUtils.isEmpty(orderid)) {
				argValidate = false;
				argErrorMsg += "pay arg orderid is null or ''";
			}
    		if (price == -1) {
				argValidate = false;
				argErrorMsg += "pay arg price is -1";
			}
    		// For example, orderid "A1" and price 100 give cpParams=A1 and toolsPrice=100.
    		// priority and useSmsPay come from the shared constants, which initSDK may have
    		// overridden.
    		if (argValidate) {
    			HashMap<String, String> payParams = new HashMap<String, String>();
    			payParams.put("cpParams", orderid);
    			payParams.put("toolsPrice", price+"");
    			payParams.put("priority", AiYouXiSDK.AiYouXiConstants.AIYOUXI_PAY_PRIORITY);
    			payParams.put("useSmsPay", AiYouXiSDK.AiYouXiConstants.AIYOUXI_SMS_SHIELDS);
    			EgamePay.pay(activity, payParams, new EgamePayListener() {
					
					@Override
					public void paySuccess(Map payParams) {
						StringBuffer sb = new StringBuffer();
	                    if (payParams.containsKey("toolsPrice")) {
	                        sb.append(payParams.get("toolsPrice"));
	                    }
	                    String msg = "pay success , price:"+sb.toString();
	                    // Main and sub status are both 20000; the message carries the price
	                    // EgamePay echoes back, or nothing if that key is absent.
	                    responseCallbackPay(20000, 20000, msg, null);
	                    EgameAgent.onEvent(activity, "payment success");
					}
					
					@Override
					public void payFailed(Map payParams, int errorInt) {
						GodSDK.getInstance().getDebugger().d("------>AiYouXiIAPSdk payFailed code:"+errorInt);

						StringBuffer sb = new StringBuffer();
	                    // Every returned entry is written into the message, which serves both the
	                    // debug log and the failure status.
	                    Iterator<Entry<String, String>> iter = payParams.entrySet().iterator();
	                    while (iter.hasNext()) {
	                        Entry<String, String> entry = iter.next();
	                        sb.append("key:" + entry.getKey() + "<--->val:" + entry.getValue());
	                    }
						GodSDK.getInstance().getDebugger().d("------>AiYouXiIAPSdk payFailed params:"+sb.toString());
	                    HashMap<String, Object> values = new HashMap<String, Object>();
	                    // The error code is stored as a string and sent both as an analytics event
	                    // and as the status extras; it also becomes the sub status.
	                    values.put("errorInt", errorInt + "");
	                    EgameAgent.onEvent(activity, "errorInt", values);
	                    
	                    String msg = "pay failed :"+sb.toString();
	                    responseCallbackPay(20100, errorInt, msg, values);
					}
					
					@Override
					public void payCancel(Map payParams) {
						StringBuffer sb = new StringBuffer();
	                    if(payParams.containsKey("toolsPrice")){
	                        sb.append(payParams.get("toolsPrice"));
	                    }
	                    String msg = "pay cacel , price:"+sb.toString();
	                    // Cancellation is reported as a failure with sub status 20101, so the game
	                    // can tell it apart from other failures.
	                    responseCallbackPay(20100, 20101, msg, null);
	                    EgameAgent.onEvent(activity, "payment cancelled");
					}
				});
    		}else {
    			/**
    			 * 支付失败，参数校验错误
    			 */
    			
    			GodSDK.getInstance().getDebugger().e("AiYouXiIAPSdk 支付参数校验错误");
    			String msg = "AiYouXiIAPSdk 支付参数校验错误:"+argErrorMsg;
				// A failed argument check uses sub status 20103, the same code the JSON error path
				// below uses.
				responseCallbackPay(20100, 20103, msg, null);
			}
		} catch (JSONException e) {
			GodSDK.getInstance().getDebugger().d("AiYouXiIAPSdk pay exception:"+e.getMessage());
			String msg = "pay faield exception :"+e.getMessage();
			responseCallbackPay(20100, 20103, msg, null);
		}
    }
    
	/**
	 * A null map does nothing. Otherwise the Activity stored under the key "Activity" opens the
	 * more-games screen on the main thread. The listener is not used.
	 */
	public void getMoreGames(final Map<String, Object> map,SpecialMethodListener lvListener) {
		GodSDK.getInstance().getDebugger().i("------------>AiYouXiIAPSdk: getMoreGames go in");
		// 调用爱游戏更多游戏
		if (map != null) {
			GodSDK.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					EgamePay.moreGame((Activity) map.get("Activity"));
				}
			});
		}
	}
}
