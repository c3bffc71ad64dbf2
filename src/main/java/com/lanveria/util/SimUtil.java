/*
 * Each getter fetches the TelephonyManager from AppActivity.mActivity at call time, so an activity
 * must have been created first, and returns the manager's value as it is. getSimType compares the
 * SIM operator code with fixed lists and falls back to unknown.
 */
package com.lanveria.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanveria.made.AppActivity;

/**
 * SIM card facts, read from the running activity's TelephonyManager.
 */
public class SimUtil {

    /**
     * Return values of getSimType; 0 covers every code that is in no list.
     */
    public static final int SIM_UNKNOWN = 0;
    public static final int SIM_CHINA_MOBILE = 1;
    public static final int SIM_CHINA_UNICOM = 2;
    public static final int SIM_CHINA_TELECOM = 3;

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) AppActivity.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getPhoneNumbers() {
        return getTelephonyManager().getLine1Number();
    }

    /**
     * 根据SIM卡的运营商代码(MCC+MNC)判断运营商
     */
    public static int getSimType() {
        // For example, an operator string 46001 matches the second list and yields 2, while null,
        // an empty string or any code not listed yields 0.
        String operator = getTelephonyManager().getSimOperator();
        if (operator == null) {
            return SIM_UNKNOWN;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
            return SIM_CHINA_MOBILE;
        }
        if (operator.equals("46001") || operator.equals("46006")) {
            return SIM_CHINA_UNICOM;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return SIM_CHINA_TELECOM;
        }
        return SIM_UNKNOWN;
    }

    public static String getImsi() {
        return getTelephonyManager().getSubscriberId();
    }

    public static String getImei() {
        return getTelephonyManager().getDeviceId();
    }

    public static String getIccid() {
        return getTelephonyManager().getSimSerialNumber();
    }
}
