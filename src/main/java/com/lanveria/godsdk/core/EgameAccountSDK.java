/*
 * Handles login through the EgameUser library and relays the outcome to a game's AccountListener.
 * login keeps the first listener it is given and calls initLogin. initLogin starts the library
 * with the client id that EgameUserSDK.initSDK stored in EgameUserConstant, so initSDK must run
 * first. Each library callback becomes a main status code, and responseAccountToGame maps that
 * code, on the main thread, to one listener method. Logout, account switching and the float view
 * report no support, and their methods do nothing.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;

import egame.terminal.usersdk.CallBackListener;
import egame.terminal.usersdk.EgameUser;

public class EgameAccountSDK implements AccountPluginProtocol {
	/**
	 * Passed as the tag with every listener callback from responseAccountToGame.
	 */
	private static final String LOGIN_TAG = "egame";
    /**
     * Kept from the first login call; while it is null, results are dropped.
     */
    private AccountListener mListener;
    private SpecialMethodListener mSpecialMethodListener;
    /**
     * Read by getUserID while holding mutex.
     */
    private String userId;
    private String token;
    private final Object mutex = new Object();
	@Override
	public void login(Activity activity, AccountListener accountListener) {
		GodSDK.getInstance().getDebugger().i("EgameAccountSDK do login");
        if (mListener == null) {
            mListener = accountListener;
        }
        initLogin(activity);
	}

	@Override
	public void logout(Activity activity, AccountListener accountListener) {

    }

	@Override
	public void switchAccount(Activity activity,
			AccountListener accountListener) {
	}

	@Override
	public boolean isSupportSwitchAccount() {
		return false;
	}

    @Override
    public void hideFloatView(Activity activity) {
    }

    @Override
    public void showFloatView(Activity activity) {
    }

	@Override
	public boolean isLogined(Activity activity) {
		// Always reports not logged in, whatever the last login result was.
		return false;
	}

	@Override
	public String getLoginTag() {
		return LOGIN_TAG;
	}

	@Override
	public boolean isSupportLogout() {
		return false;
	}

	@Override
	public boolean isFloatViewRequired() {
		return false;
	}

	@Override
	public String getUserID(Activity activity) {
		GodSDK.getInstance().getDebugger().i("EgameAccountSDK getUserID");
		synchronized (mutex) {
			return userId;
		}
	}
    public void initLogin(final Activity activity){
        // Integer.parseInt throws NumberFormatException when CLIENT_ID is null or not a decimal
        // number. In that case login fails before the library starts.
        EgameUser.start(activity, Integer.parseInt(EgameUserConstant.CLIENT_ID), new CallBackListener() {
            
            @Override
            public void onSuccess(String code) {
				GodSDK.getInstance().getDebugger().i("EgameAccountSDK login successful");
                // The string the library passes on success becomes the status message; main and
                // sub status are both 10000.
                responseAccountToGame(10000,10000,code);
            }
            
            @Override
            public void onFailed(int code) {
				GodSDK.getInstance().getDebugger().i("EgameAccountSDK login failed");
                // The library's failure code becomes the sub status under main status 10100.
                responseAccountToGame(10100,code,"login failed");
                
            }
            
            @Override
            public void onCancel() {
				GodSDK.getInstance().getDebugger().i("EgameAccountSDK login cancel");
                // Cancel has its own main code, 10101, but responseAccountToGame still delivers it
                // through onLoginFailed.
                responseAccountToGame(10101,10101,"login cancel");
            }
        });
    }

	/**
	 * Posts to the main thread and checks the listener there. Codes 10100 and 10101 both reach
	 * onLoginFailed, and a main code outside the listed cases is dropped. Within this class only
	 * initLogin's callbacks call it, with 10000, 10100 or 10101.
	 */
	public void responseAccountToGame(final int mainStatus,final int subStatus,final String msg) {
        GodSDK.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    CallbackStatus status = CallbackStatus.obtain();
                    status.setMainStatus(mainStatus);
                    status.setSubStatus(subStatus);
                    status.setMsg(msg);

                    switch (mainStatus) {
                        case 10000:
                            mListener.onLoginSuccess(status, getLoginTag());
                            break;
                        case 10100:
                            mListener.onLoginFailed(status, getLoginTag());
                            break;
                        case 10101:
                            mListener.onLoginFailed(status, getLoginTag());
                            break;
                        case 10200:
                            mListener.onLogoutSuccess(status, getLoginTag());
                            break;
                        case 10300:
                            mListener.onLogoutFailed(status, getLoginTag());
                            break;
                        case 10400:
                            mListener.onSwitchAccountSuccess(status, getLoginTag());
                            break;
                        case 10500:
                            mListener.onSwitchAccountFailed(status, getLoginTag());
                            break;
                        case 10600:
                        	mListener.onSDKLogout(status, getLoginTag());
                        	break;
                        case 10700:
                        	mListener.onSDKLogoutSuccess(status, getLoginTag());
                        	break;
                        case 10800:
                        	mListener.onSDKLogoutFailed(status, getLoginTag());
                        	break;
                        case 11000:
                        	mListener.onSDKSwitchAccountSuccess(status, getLoginTag());
                        	break;
                        case 11100:
                        	mListener.onSDKSwitchAccountFailed(status, getLoginTag());
                        	break;
                        default:
                            break;
                    }
                }
            }
        });
	}


}
