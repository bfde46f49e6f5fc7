/*
 * Starts vivo's ad SDK with the app id as media id and keeps the outcome in public flags on a
 * lazily created singleton. init returns early while an init is running or after one has
 * succeeded. The SDK callback clears isIniting either way. Only success sets isInitSuccess,
 * records initTime and calls mInitCallback, so the callback must be set before success arrives to
 * be told.
 */
package com.brilavan.vivo.vivoutils;

import android.app.Application;

import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.manager.VAdConfig;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Inits vivo's ad SDK once, with the app id as media id, and tells the init callback when it has
 * succeeded. A failed init can be started again.
 */
public class VivoADAPI {
    /**
     * Public so that HostTestBase can set it to null and get a fresh instance for each test.
     */
    public static VivoADAPI instance;

    public interface InitCallback {
        void onSuccess();
    }

    public InitCallback mInitCallback;
    public boolean isIniting;
    public boolean isInitSuccess;
    /**
     * When init succeeded, in ms; 0 before.
     */
    public long initTime;

    public static VivoADAPI getInstance() {
        if (instance == null) {
            instance = new VivoADAPI();
        }
        return instance;
    }

    public void setInitCallback(InitCallback callback) {
        mInitCallback = callback;
    }

    public void init(Application application, String appId) {
        if (isIniting || isInitSuccess) {
            return;
        }
        isIniting = true;
        VAdConfig config = new VAdConfig.Builder().setMediaId(appId).build();
        VivoAdManager.getInstance().init(application, config, new VInitCallback() {
            @Override
            public void suceess() {
                LogUtil.i("ad-vv", "VivoADAPI init success");
                isIniting = false;
                isInitSuccess = true;
                // Wall-clock time in ms since the epoch, taken when the success callback runs.
                initTime = System.currentTimeMillis();
                if (mInitCallback != null) {
                    mInitCallback.onSuccess();
                }
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                LogUtil.i("ad-vv", "VivoADAPI init fail:" + vivoAdError);
                // Only isIniting is reset, so a later init call can start another attempt.
                isIniting = false;
            }
        });
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public long getInitTime() {
        return initTime;
    }
}
