/*
 * Holds a process-wide singleton that initializes the vivo union SDK at most once. It remembers
 * that init happened and whether the user had agreed to the privacy terms at that moment. initSDK
 * sets its flag before calling the SDK and passes the agreement in VivoConfigInfo. It then asks
 * the SDK for channel info, which is saved in MMKV and pushed to VivoApi listeners.
 */
package com.brilavan.pay.vivo.agents;

import android.content.Context;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.vivo.login.VivoApi;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * vivo SDK 初始化类
 */
public class VivoInit {

    /**
     * log tag
     */
    public static final String TAG = "pay-vv";

    /**
     * 当前vivo SDK 初始化的状态
     */
    public boolean sdkInit = false;

    /**
     * 用户是否同意隐私协议
     */
    public boolean mIsUserAgreed;


    /**
     * 静态内部类单例实现
     */
    public static final class Holder {
        /**
         * Built on the first getInstance call, when Holder is loaded.
         */
        public static VivoInit INSTANCE = new VivoInit();
    }

    public static VivoInit getInstance() {
        return Holder.INSTANCE;
    }

    public void initSDK(Context context, String appId) {

        // An empty or null app id returns without setting sdkInit, so a later call with a valid id
        // can still init.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (sdkInit) {
            return;
        }
        // Set before the SDK calls, so a repeat call returns early even if initSdk throws.
        sdkInit = true;

        // Agreement is read once here; later changes are not seen by isUserAgreed or by the SDK
        // config.
        mIsUserAgreed = CoreManager.getInstance().isUserAgreed();

        LogUtil.d(TAG, "vivo init isUserAgreed = " + mIsUserAgreed);


        VivoConfigInfo vivoConfigInfo = new VivoConfigInfo();
        vivoConfigInfo.setPassPrivacy(mIsUserAgreed);

        VivoUnionSDK.initSdk(context, appId, false, vivoConfigInfo);
        // 获取渠道来源信息，保存并分发给监听者
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReturnChannelInfo(String channelInfo) {
                // Saving the result and the flag lets VivoApi replay the channel info to listeners
                // that register after this callback.
                MMKVUtils.putString(VivoApi.KEY_CHANNEL_RESULT, channelInfo);
                MMKVUtils.putBoolean(VivoApi.KEY_HAS_CHANNEL_RESULT, true);
                VivoApi.getsInstance().dispatchChanelCallback(channelInfo);
            }
        });
    }


    /**
     * 是否初始化
     */
    public boolean isSdkInit() {
        return sdkInit;
    }

    /**
     * 用户是否同意隐私协议
     */
    public boolean isUserAgreed() {
        return mIsUserAgreed;
    }

}
