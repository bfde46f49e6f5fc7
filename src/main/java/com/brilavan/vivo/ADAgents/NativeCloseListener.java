/*
 * Handles the close of a template (express) native ad. It destroys the agent's stored view for the
 * ad id and forgets it, and clears the agent's showingView so onResume and onPause no longer reach
 * it. For a simulated show it also puts the SDK layout for the open type back to its default size.
 * NativeExpressAdListener.onAdReady installs it on the ADParam.
 */
package com.brilavan.vivo.ADAgents;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * 关闭大图广告，也就是模板广告
 */
public class NativeCloseListener implements ADParam.NativeDataColseListener {
    NativeExpressAdListener adListener;

    public NativeCloseListener(NativeExpressAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void nativeClose() {
        // The view may already be gone, for example after clearTimeOutAd destroyed it, hence the
        // null check; the map entry is removed either way.
        VivoNativeExpressView view = adListener.agent.mNativeViews.get(adListener.param.getId());
        if (view != null) {
            view.destroy();
        }
        adListener.agent.mNativeViews.remove(adListener.param.getId());
        adListener.agent.showingView = null;
        LogUtil.d("ad-vv", "vivonativeMAgent nativeClose");
        FrameLayout layout = SDKManager.getInstance().getLayout(adListener.param.getOpenType());
        if (layout != null) {
            LogUtil.d("ad-vv", "layout is not null and openType is :" + adListener.param.getOpenType());
        }
        // After a simulated show the container is restored: banner types go back to wrap-content
        // height, others fill the parent. Skipped when the SDK manager has no layout for the open
        // type.
        if (adListener.param.getIsSimuShow() && layout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (adListener.param.getOpenType().equals("banner") || adListener.param.getOpenType().equals("natBanner")) {
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            layout.setLayoutParams(params);
        }
    }


}
