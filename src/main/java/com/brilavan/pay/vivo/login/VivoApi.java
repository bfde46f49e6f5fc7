/*
 * Keeps the vivo channel-source string and the logged-in vivo user behind a lazily built
 * singleton. Channel info arrives from the SDK callback in VivoInit, or from MMKV, and goes to
 * registered ChannelSourceListeners. Each listener gets one result and is then dropped. vivoLogin
 * stores a proxy callback and starts the SDK login. The account callback set by
 * registerLoginCallback records the user in the static mUserInfo and forwards each event to both
 * the given callback and the proxy.
 */
package com.brilavan.pay.vivo.login;

import android.app.Activity;

import com.brilavan.core.common.router.listener.channel.BaseChannelInfo;
import com.brilavan.core.common.router.listener.channel.ChannelSourceListener;
import com.brilavan.core.common.router.listener.channel.VivoLoginCallback;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.concurrent.CopyOnWriteArrayList;

public class VivoApi {

    public static final String KEY_CHANNEL_RESULT = "key_vivo_channel_result";

    public static final String KEY_HAS_CHANNEL_RESULT = "key_has_channel_result";
    /**
     * log tag
     */
    public static final String TAG = "pay-vv";

    public static VivoApi sInstance;
    /**
     * Copy-on-write list, so the dispatch loop can remove listeners while it iterates over its
     * snapshot.
     */
    public CopyOnWriteArrayList<ChannelSourceListener> mChannelSourceListeners = new CopyOnWriteArrayList<>();
    public String mChannelSourceInfo;

    public static VivoUserInfo mUserInfo;

    /**
     * Set by vivoLogin and kept until the next call. It receives account events alongside the
     * callback passed to registerLoginCallback.
     */
    public VivoLoginCallback proxyLoginCallback;


    /**
     * Double-checked creation under the class lock; once sInstance is set, later calls skip the
     * lock.
     */
    public static VivoApi getsInstance() {
        if (sInstance == null) {
            synchronized (VivoApi.class) {
                if (sInstance == null) {
                    sInstance = new VivoApi();
                }
            }
        }
        return sInstance;
    }

    public void addChannelSourceParamsListener(ChannelSourceListener listener) {

        // Duplicates are ignored, so a listener is called at most once per dispatch.
        if (!mChannelSourceListeners.contains(listener)) {
            mChannelSourceListeners.add(listener);
        }
        // If a channel result was ever saved, dispatch now. Otherwise wait 2000 ms for the SDK
        // callback. If the callback has dispatched by then, the listener was already removed. If
        // not, the delayed run falls back to whatever MMKV holds, possibly the empty string.
        if (MMKVUtils.getBoolean(KEY_HAS_CHANNEL_RESULT, false)) {
            dispatchChanelCallback(mChannelSourceInfo);
        } else {
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchChanelCallback(mChannelSourceInfo);
                }
            }, 2000);
        }
    }

    /**
     * Example: with a null result and "x" saved in MMKV, listeners get "x"; with nothing saved,
     * they get "".
     */
    public void dispatchChanelCallback(String result) {
        mChannelSourceInfo = result;

        // A null or empty input falls back to the saved value, so a replay with no in-memory
        // string still delivers what the SDK returned earlier.
        if (mChannelSourceInfo == null || mChannelSourceInfo.isEmpty()) {
            mChannelSourceInfo = MMKVUtils.getString(KEY_CHANNEL_RESULT, "");
        }

        if (mChannelSourceListeners == null) return;

        for (ChannelSourceListener listener : mChannelSourceListeners) {
            if (listener != null) {
                listener.onResult(mChannelSourceInfo);
            }
            // Each listener is removed after one call, so it must register again to get another
            // result.
            mChannelSourceListeners.remove(listener);
        }
    }

    public String getChannelSourceInfo() {
        return mChannelSourceInfo;
    }

    public VivoUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void registerLoginCallback(Activity activity, VivoLoginCallback callback) {
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String nickname, String openId, String authToken) {
                LogUtil.d(TAG, "onVivoAccountLogin openId = " + openId);
                VivoUserInfo userinfo = new VivoUserInfo();
                userinfo.setOpenid(openId);
                userinfo.setAuthToken(authToken);
                userinfo.setNickname(nickname);
                // Stored before the callbacks run, so they can already read it through
                // getUserInfo.
                mUserInfo = userinfo;
                if (callback != null) {
                    callback.onVivoAccountLogin(nickname, openId, authToken);
                }
                if (null != proxyLoginCallback) {
                    proxyLoginCallback.onVivoAccountLogin(nickname, openId, authToken);
                }
            }

            @Override
            public void onVivoAccountLogout(int code) {
                LogUtil.i(TAG, "onVivoAccountLogout code = " + code);
                if (callback != null) {
                    callback.onVivoAccountLogout(code);
                }
                if (null != proxyLoginCallback) {
                    proxyLoginCallback.onVivoAccountLogout(code);
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                LogUtil.i(TAG, "onVivoAccountLoginCancel");
                if (callback != null) {
                    callback.onVivoAccountLoginCancel();
                }
                if (null != proxyLoginCallback) {
                    proxyLoginCallback.onVivoAccountLoginCancel();
                }

            }
        });
    }

    public void setChannelSourceInfo(String info) {
        mChannelSourceInfo = info;
    }

    public void setUserInfo(BaseChannelInfo info) {
        // The cast throws ClassCastException for any BaseChannelInfo that is not a VivoUserInfo;
        // null passes and clears the user.
        mUserInfo = (VivoUserInfo) info;
    }

    public void vivoLogin(VivoLoginCallback callback) {
        proxyLoginCallback = callback;
        // The result arrives later through the account callback set in registerLoginCallback; in
        // this code, proxyLoginCallback is called only from there.
        VivoUnionSDK.login(CoreManager.getInstance().getActivity());
    }
}
