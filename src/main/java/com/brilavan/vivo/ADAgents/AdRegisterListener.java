/*
 * Forwards a request from the native data layer to put the ad into a container on to the agent's
 * register, together with the express view and that container. It does this once per ad id: the
 * shared agent's showAdId holds the last registered id, so repeat calls for the same id do
 * nothing.
 */
package com.brilavan.vivo.ADAgents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeData;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.List;

/**
 * 监听AD变化
 */
public class AdRegisterListener implements NativeData.RegisterListener {
    NativeExpressAdListener adListener;
    VivoNativeExpressView view;

    public AdRegisterListener(NativeExpressAdListener adListener, VivoNativeExpressView view) {
        this.adListener = adListener;
        this.view = view;
    }

    @Override
    public void registerAd(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
        if (adListener.agent.showAdId != adListener.param.getId()) {
            adListener.agent.showAdId = adListener.param.getId();
            adListener.agent.register(view, viewGroup,adListener.param);
        }
    }
}
