// Stand-in for the host framework's VivoLoginCallback router interface.
package com.brilavan.core.common.router.listener.channel;

public interface VivoLoginCallback {
    void onVivoAccountLogin(String nickname, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
