/*
 * A mutable holder that a plug-in fills through the setters and hands to a listener callback;
 * obtain returns a fresh instance whose statuses are zero and whose message and extras are null.
 */
package com.lanveria.godsdk.callback;

import java.util.Map;

/**
 * What a plug-in reports to the caller's listener: main and sub status, a message and extras.
 */
public class CallbackStatus {

    private int mainStatus;
    private int subStatus;
    private String msg;
    private Map<String, Object> extras;

    public static CallbackStatus obtain() {
        return new CallbackStatus();
    }

    public int getMainStatus() {
        return mainStatus;
    }

    public void setMainStatus(int mainStatus) {
        this.mainStatus = mainStatus;
    }

    public int getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(int subStatus) {
        this.subStatus = subStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        // Prints main/sub, then the message, adding the extras only when set; a fresh status
        // prints as 0/0 null.
        return mainStatus + "/" + subStatus + " " + msg + (extras == null ? "" : " " + extras);
    }
}
