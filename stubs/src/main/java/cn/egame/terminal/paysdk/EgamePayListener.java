/*
 * Stand-in for the Egame pay SDK's pay listener.
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {

    void paySuccess(Map payParams);

    void payFailed(Map payParams, int errorInt);

    void payCancel(Map payParams);
}
