/*
 * Exposes the vivo user, the channel-source string and login through the PayVivoService interface.
 * Every call is passed to the VivoApi singleton, and the class is marked with @ServiceImpl.
 */
package com.brilavan.pay.vivo.service;

import com.razerdp.annotations.modules.ServiceImpl;
import com.brilavan.core.common.router.listener.channel.BaseChannelInfo;
import com.brilavan.core.common.router.listener.channel.ChannelSourceListener;
import com.brilavan.core.common.router.listener.channel.VivoLoginCallback;
import com.brilavan.core.common.router.service.PayVivoService;
import com.brilavan.pay.vivo.login.VivoApi;
import com.brilavan.pay.vivo.login.VivoUserInfo;

@ServiceImpl
public class PayVivoServiceImpl implements PayVivoService {


    @Override
    public VivoUserInfo getUserInfo() {
        return VivoApi.getsInstance().getUserInfo();
    }

    @Override
    public void setUserInfo(BaseChannelInfo info) {
        VivoApi.getsInstance().setUserInfo(info);
    }

    @Override
    public String getChannelSourceParams() {
        // Returns only the in-memory value, which stays null until a dispatch or
        // setChannelSourceInfo has run; unlike dispatch, it does not fall back to MMKV.
        return VivoApi.getsInstance().getChannelSourceInfo();
    }

    @Override
    public void addChannelSourceParamsListener(ChannelSourceListener listener) {
        // Null listeners are dropped here, so VivoApi never stores one through this path.
        if (listener == null) {
            return;
        }
        VivoApi.getsInstance().addChannelSourceParamsListener(listener);
    }

    @Override
    public void doLogin(VivoLoginCallback callback) {
        // Replaces any earlier proxy callback, so only the latest caller gets the login result.
        VivoApi.getsInstance().vivoLogin(callback);
    }
}
