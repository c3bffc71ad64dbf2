/*
 * Stand-in for the Egame sign-in SDK's listener.
 */
package egame.terminal.usersdk;

public interface CallBackListener {

    void onSuccess(String code);

    void onFailed(int code);

    void onCancel();
}
