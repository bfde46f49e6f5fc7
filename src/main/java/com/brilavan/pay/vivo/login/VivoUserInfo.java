/*
 * Holds a vivo account's open id, nickname and auth token, filled in by VivoApi on login and
 * exposed through BaseChannelInfo. getNickname and getNickName return the same field.
 */
package com.brilavan.pay.vivo.login;

import android.text.TextUtils;

import com.brilavan.core.common.router.listener.channel.BaseChannelInfo;

public class VivoUserInfo implements BaseChannelInfo {
    public String openid;
    public String nickname;
    public String authToken;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickName() {
        return nickname;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public boolean hasOpenid() {
        // True only for a non-null, non-empty open id; nickname and token are not checked.
        return !TextUtils.isEmpty(openid);
    }

    @Override
    public String toString() {
        return "VivoUserInfo{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", authToken='" + authToken + '\'' +
                '}';
    }
}
