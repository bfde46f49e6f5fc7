/*
 * Register listener for ads bound through a ViewBinder. It always keeps the binder on the agent.
 * Then, once per ad id as tracked by the agent's showAdId, it hands the express view and the
 * binder's layout view to the agent's register.
 */
package com.brilavan.vivo.ADAgents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.List;

/**
 * 监听AD元素变化
 */
public class ViewRegisterListener implements NativeData.RegisterViewListener {
    NativeExpressAdListener adListener;
    VivoNativeExpressView view;

    public ViewRegisterListener(NativeExpressAdListener adListener, VivoNativeExpressView view) {
        this.adListener = adListener;
        this.view = view;
    }

    @Override
    public void registerAd(ViewBinder viewBinder, List<View> list, FrameLayout.LayoutParams layoutParams) {
        // Saved before the id check, so a repeat call for the same ad still updates the binder.
        adListener.agent.mViewBinder = viewBinder;
        if (adListener.agent.showAdId != adListener.param.getId()) {
            adListener.agent.showAdId = adListener.param.getId();
            adListener.agent.register(view, (ViewGroup) viewBinder.getLoayView(),adListener.param);
        }
    }
}
