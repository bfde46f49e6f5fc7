// Stand-in for the host framework's PayVivoService router interface.
package com.brilavan.core.common.router.service;

import com.brilavan.core.common.router.listener.channel.BaseChannelInfo;
import com.brilavan.core.common.router.listener.channel.ChannelSourceListener;
import com.brilavan.core.common.router.listener.channel.VivoLoginCallback;

public interface PayVivoService {
    BaseChannelInfo getUserInfo();

    void setUserInfo(BaseChannelInfo info);

    String getChannelSourceParams();

    void addChannelSourceParamsListener(ChannelSourceListener listener);

    void doLogin(VivoLoginCallback callback);
}
