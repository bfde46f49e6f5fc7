/*
 * Receives the vivo SDK callbacks for one native express ad load and turns them into ADParam
 * status changes and tracking. onAdReady is the hub: it wraps the view in a NativeAdData and
 * attaches the video, close and two register listeners. It then stores the size and view in the
 * agent's maps, keyed by ADParam id, and either reports data loaded or, for splash, reports or
 * opens the splash. An id of -1 marks a splash load with no ADParam slot, so throughout it goes
 * through ADParam.splashTrack instead of the per-param status calls.
 */
package com.brilavan.vivo.ADAgents;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.vivo.vivoutils.DataReportUtil;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.core.kinetic.api.CoreManager;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

public class NativeExpressAdListener implements UnifiedVivoNativeExpressAdListener {
    /**
     * Shared agent; the helper listeners reach its maps and its showAdId and lastShowId fields
     * through this object.
     */
    VivoNativeMAgent agent;
    ADParam param;
    /**
     * Pixel size used for the load request; onAdReady records it in agent.mSizes so register can
     * size banner containers.
     */
    Size size;

    public NativeExpressAdListener(VivoNativeMAgent agent, ADParam adParam, Size size) {
        this.agent = agent;
        this.param = adParam;
        this.size = size;
    }


    @Override
    synchronized public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
        LogUtil.d("ad-vv", "VivoNativeMAgent native ad onClick");
        // For the plaque strategy the close container goes back to a 20dp square, centered
        // vertically with no right margin, which undoes the smaller size register may apply after
        // layout.
        if (TextUtils.equals(param.getValue("strategyType"),"plaque")) {
            VivoNativeExpressView view = agent.mNativeViews.get(param.getId());
            RelativeLayout closeView = agent.getCloseView(view);
            if (closeView != null) {
                ViewGroup.LayoutParams params = closeView.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                    layoutParams.width = layoutParams.height = DipUtils.dip2px(CoreManager.getInstance().getApplication(), 20.0f);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    layoutParams.rightMargin = 0;
                    LogUtil.d("ad-vv", "VivoNativeMAgent 插屏样式关闭按钮还原成20dp");
                }
            }
        }
        if (param.getId() != -1) {
            param.onClicked();
        } else {
            ADParam.splashTrack("vivo", ADParam.EVENTStatus.CLICKED, param.getCode());
        }
    }

    @Override
    public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
        LogUtil.d("ad-vv", "VivoNativeMAgent native onAdClose");
        // Non-splash ads are closed through SDKManager by position name; splash closes go to the
        // agent, which cancels the countdown and removes the splash screen.
        if (!TextUtils.equals(param.getValue("strategyType"),"splash")) {
            SDKManager.getInstance().closeYuansAD(param.getPositionName());
        } else {
            agent.closeSplash(param);
        }
        // The plaque open type reports open success only here on close, because onAdShow skips it
        // for plaque and splash.
        if(TextUtils.equals(param.getOpenType(),"plaque")) {
            param.openSuccess();
        }
        param.setStatusClosed();
        vivoNativeExpressView.destroy();
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        LogUtil.d("ad-vv", "VivoNativeMAgent native ad load onNoAD: code=" + vivoAdError.getCode() + " -- msg=" + vivoAdError.getMsg());
        if (param.getId() != -1) {
            param.setStatusLoadFail("-20", "", vivoAdError.getCode() + "", vivoAdError.getMsg());
        } else {
            ADParam.splashTrack("vivo", ADParam.EVENTStatus.LOADDATAFAIL, param.getCode());
            ADParam.splashTrack("vivo", ADParam.EVENTStatus.LOADFAIL, param.getCode());
        }
    }

    @Override
    public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
        param.onDataLoaded();
        // onDataLoaded is reported before the null check, so a null view still counts as data
        // returned and is then reported as a load failure with code -5.
        if(vivoNativeExpressView == null) {
            param.setStatusLoadFail("-5","vivoNativeExpressView is null","","");
            return;
        }
        NativeAdData adData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
        //设置广告渲染类型
        adData.setRenderType("model");
        adData.setMediaView(vivoNativeExpressView);
        vivoNativeExpressView.setMediaListener(new VideoStateListener(this, adData));
        param.setmNativeDataColseListener(new NativeCloseListener(this));
        adData.setRegisterViewListener(new ViewRegisterListener(this, vivoNativeExpressView));
        adData.setRegisterListener(new AdRegisterListener(this, vivoNativeExpressView));


        // Stored for every ready ad, before any placement, so register, which runs later through
        // the register listeners, can read this id's height.
        agent.mSizes.put(param.getId(), size);

        // Non-splash views take the native data path. Splash views with a real id only report load
        // success and wait for a later openSplash call. Id -1 opens at once with no container, so
        // SDKManager's splash slot is used.
        if(!TextUtils.equals(param.getValue("strategyType"),"splash")) {
            LogUtil.e("ad-vv", "VivoNativeMAgent setNativeDataLoadSuccess id = " + param.getId());
            agent.mNativeViews.put(param.getId(), vivoNativeExpressView);
            param.setNativeDataLoadSuccess(adData);
        }else {
            LogUtil.e("ad-vv", "VivoNativeMAgent setStatusLoadSuccess id = " + param.getId());
            if (param.getId() != -1) {
                agent.mNativeViews.put(param.getId(), vivoNativeExpressView);
                param.setStatusLoadSuccess();
            } else {
                agent.splashView = vivoNativeExpressView;
                ADParam.splashTrack("vivo", ADParam.EVENTStatus.LOADDATA,param.getCode());
                agent.openSplash(param,null);
            }
        }

    }

    @Override
    synchronized public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
        // The SDK can report a show more than once; a repeat for the id last shown is dropped, so
        // the impression is counted once.
        if (param.getId() == agent.lastShowId) {
            return;
        }
        agent.lastShowId = param.getId();
        LogUtil.d("ad-vv", "VivoNativeMAgent native onAdShow");
        // Process-wide value that ends up holding the ecpm of the ad shown most recently.
        DataReportUtil.ecpm = param.getEcpm();
        if (param.getId() != -1) {
            param.onADShow();
        } else {
            ADParam.splashTrack("vivo", ADParam.EVENTStatus.SELFSHOW, param.getCode());
        }
        if(!TextUtils.equals(param.getOpenType(),"plaque") && !TextUtils.equals(param.getOpenType(),"splash")) {
            param.openSuccess();
        }
    }


}
