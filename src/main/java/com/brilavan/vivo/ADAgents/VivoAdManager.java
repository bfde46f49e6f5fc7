/*
 * Routes ad requests to seven type-specific vivo agents by the ADParam type string. init() creates
 * all the agents, so it must run before any other instance method that uses them. Until VivoADAPI
 * reports a successful init, loadAD keeps requests in adParamMap and the openSplash overloads keep
 * one pending splash in splashParam. The InitCallback replays the splash first, then each queued
 * load, and then empties both. Activity lifecycle callbacks forward resume, pause and destroy to
 * the agents, but only for the activity that CoreManager reports as current.
 */
package com.brilavan.vivo.ADAgents;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.vivo.vivoutils.VivoADAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * vivo载体管理类，管理加载、打开page等相关行为.
 */
public class VivoAdManager {
    public static String TAG = "VivoAdManager";
    public static VivoAdManager mInstance;

    public VivoAgent mVivoAgent;
    public VivoNativeAgent mVivoNativeAgent;
    public VivoNativeMAgent mVivoNativeMAgent;
    public VivoSplashAgent mVivoSplashAgent;
    public VivoIconAgent mVivoIconAgent;
    public VivoPlaqueAgent mVivoPlaqueAgent;
    public VivoVideoAgent mVivoVideoAgent;

    /**
     * Pending splash request, kept while the SDK is not initialized and consumed once by the
     * InitCallback.
     */
    public ADParam splashParam;
    public boolean isFirstSplash = true;
    public final int RESUME = 1;

    public static VivoAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new VivoAdManager();
        }
        return mInstance;
    }

    /**
     * Loads that arrived before SDK init, keyed by ad code. A second request with the same code
     * replaces the first, so only the latest one is replayed.
     */
    public Map<String, ADParam> adParamMap = new HashMap<>();

    public VivoAdManager() {

    }

    /**
     * The same param is passed to every agent, so whichever agent holds an ad under that param's
     * id releases it. The others find nothing.
     */
    public void clearTimeOutAd(ADParam param) {
        mVivoAgent.clearTimeOutAd(param);
        mVivoSplashAgent.clearTimeOutAd(param);
        mVivoNativeAgent.clearTimeOutAd(param);
        mVivoNativeMAgent.clearTimeOutAd(param);
        mVivoIconAgent.clearTimeOutAd(param);
        mVivoPlaqueAgent.clearTimeOutAd(param);
        mVivoVideoAgent.clearTimeOutAd(param);
    }

    public void closeAD(ADParam param) {

        String placementType = param.getType();
        Log.i("ad-vv", TAG + " Close type " + placementType + ",openType=" + param.getOpenType());
        // A type that is not listed is ignored. plaque and plaqueVideo share the interstitial
        // agent.
        switch (placementType) {
            case "banner":
                mVivoAgent.closeBanner(param);
                break;
            case "plaqueVideo":
            case "plaque":
                mVivoPlaqueAgent.closeIntersitial(param);
                break;
            case "video":
                mVivoVideoAgent.closeVideo(param);
                break;
            case "icon":
                mVivoIconAgent.closeIconAd(param);
                break;
        }
    }

    public boolean init() {
        mVivoAgent = new VivoAgent();
        mVivoNativeAgent = new VivoNativeAgent();
        mVivoNativeMAgent = new VivoNativeMAgent();
        mVivoIconAgent = new VivoIconAgent();
        mVivoSplashAgent = new VivoSplashAgent();
        mVivoPlaqueAgent = new VivoPlaqueAgent();
        mVivoVideoAgent = new VivoVideoAgent();
        CoreManager coreManager = CoreManager.getInstance();
        // Registered on the Application, so these callbacks fire for every activity. The identity
        // checks limit forwarding to CoreManager's current activity.
        coreManager.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (CoreManager.getInstance().getActivity() == activity) {
                    VivoAdManager.this.onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (CoreManager.getInstance().getActivity() == activity) {
                    VivoAdManager.this.onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (CoreManager.getInstance().getActivity() == activity) {
                    VivoAdManager.this.onDestroy();
                }
            }
        });
        VivoADAPI.getInstance().setInitCallback(new VivoADAPI.InitCallback() {
            @Override
            public void onSuccess() {
                // The splash is started before the queued loads so that it is requested first
                // after init. Its type decides between the splash agent and the native M agent.
                if (splashParam != null) {
                    if (TextUtils.equals(splashParam.getType(), "splash")) {
                        mVivoSplashAgent.loadSplash(splashParam.getCode(), splashParam, null);
                    } else {
                        mVivoNativeMAgent.loadMsg(splashParam);
                    }
                    // Cleared so a later success callback does not request the same splash again.
                    splashParam = null;
                }
                for (Map.Entry<String, ADParam> entry : adParamMap.entrySet()) {
                    ADParam temp = entry.getValue();
                    if (temp != null) {
                        loadAD(temp);
                    }
                }
                // Cleared after replay so that queued params are loaded only once.
                adParamMap.clear();
            }
        });
        return true;
    }

    public void initSDK(ADSourceParam param) {
        // Returns early when the SDK is already initialized. Otherwise it starts init with the app
        // id taken from the source param.
        if (VivoADAPI.getInstance().isInitSuccess()) {
            return;
        }
        String appId = param.getAppId();
        VivoADAPI.getInstance().init(SDKManager.getInstance().getApplication(), appId);
    }

    public void loadAD(ADParam param) {
        if (param == null) return;
        // Before init succeeds the request is only stored, and its load is deferred to the
        // InitCallback.
        if (!VivoADAPI.getInstance().isInitSuccess()) {
            Log.i("ad-vv", TAG + " add type " + param.getType());
            adParamMap.put(param.getCode(), param);
            return;
        }
        String adType = param.getType();
        Log.i("ad-vv", TAG + " loadAD type " + adType);
        switch (adType) {
            case "banner":
                mVivoAgent.loadBanner(param);
                break;
            case "msg":
            case "natBanner":
            case "natPlaque":
                mVivoNativeAgent.loadAD(param);
                break;
            case "yuans":
            case "natSplash":
                mVivoNativeMAgent.loadMsg(param);
                break;
            case "natVideo":
                break;
            case "icon":
                mVivoIconAgent.loadIconAD(param);
                break;
            case "plaque":
            case "plaqueVideo":
                mVivoPlaqueAgent.loadIntersitial(param);
                break;
            // Splash needs no prefetch here. The param is only marked as not preloaded and loaded,
            // and the real fetch happens in openAD.
            case "splash":
                param.setNotPreLoadAd();//设置未缓存
                param.setStatusLoadSuccess();//更新状态
                break;
            case "video":
                mVivoVideoAgent.loadNewVideo(param);
                break;
        }
    }

    /**
     * Only the video agent is asked whether it consumes the back press.
     */
    public boolean onBackPressed() {
        if (mVivoVideoAgent.onBackPressed()) {
            return true;
        }
        return false;
    }

    /**
     * Only the native and icon agents get a destroy call. The agent objects themselves stay in
     * place.
     */
    public void onDestroy() {
        mVivoNativeAgent.onDestroy();
        mVivoIconAgent.onDestroy();
    }

    public void onPause() {
        LogUtil.i("ad-vv", TAG + " splashPause");
        mVivoVideoAgent.onPause();
        mVivoSplashAgent.onPause();
        mVivoNativeAgent.onPause();
        mVivoNativeMAgent.onPause();
    }

    public void onResume() {
        LogUtil.i("ad-vv", TAG + " splashResume");
        mVivoVideoAgent.onResume();
        mVivoSplashAgent.onResume();
        mVivoNativeAgent.onResume();
        mVivoNativeMAgent.onResume();
    }

    public void openAD(ADParam param, ADContainer adContainer) {
        String type = param.getType();
        Log.i("ad-vv", TAG + " openAD type " + type + ",openType=" + param.getOpenType());
        switch (type) {
            // For splash, loading and showing both happen at open time, into the given container.
            case "splash":
                mVivoSplashAgent.loadSplash(param.getCode(), param, adContainer);
                break;
            case "natSplash":
                mVivoNativeMAgent.openSplash(param, adContainer);
                break;
            case "banner":
                mVivoAgent.openBanner(param, adContainer);
                break;
            case "plaqueVideo":
            case "plaque":
                mVivoPlaqueAgent.openIntersitial(param, adContainer);
                break;
            case "video":
                mVivoVideoAgent.openNewVideo(param, adContainer);
                break;
            case "icon":
                mVivoIconAgent.openIconAd(param, adContainer);
                break;
        }
    }

    /**
     * Init uses param.getAppid() rather than the appId argument. The strategyType value is set so
     * the param matches the one built by the other overload.
     */
    public void openSplash(ADParam param, String appId) {
        if (!VivoADAPI.getInstance().isInitSuccess()) {
            splashParam = param;
            splashParam.setValue("strategyType", "splash");
            VivoADAPI.getInstance().init(SDKManager.getInstance().getApplication(), param.getAppid());
            return;
        }
    }

    /**
     * Builds a param from raw values with id "-1". If the SDK is not ready, it keeps the param and
     * starts init, and the InitCallback picks the agent from the type. Once ready, "splash" goes
     * to the splash agent and any other type goes to the native M agent.
     */
    public void openSplash(String codeId, String appId, String key, String type) {
        HashMap<String, String> info = new HashMap<>();
        info.put("code", codeId);
        info.put("appid", appId);
        info.put("appkey", key);
        info.put("type", type);
        info.put("strategyType", "splash");
        info.put("id", "-1");
        ADParam param = new ADParam(info);

        if (!VivoADAPI.getInstance().isInitSuccess()) {
            splashParam = param;
            VivoADAPI.getInstance().init(SDKManager.getInstance().getApplication(), appId);
            return;
        }
        if (type.equals("splash")) {
            mVivoSplashAgent.loadSplash(codeId, param, null);
        } else {
            // Created on demand so this path also works when init() has not created the native M
            // agent.
            if (mVivoNativeMAgent == null) {
                mVivoNativeMAgent = new VivoNativeMAgent();
            }
            mVivoNativeMAgent.loadMsg(param);
        }
    }
}
