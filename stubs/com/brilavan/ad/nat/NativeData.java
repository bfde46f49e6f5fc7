// Stand-in for the host framework's NativeData: the host's register call puts the media view in a
// container, marks the ad open at its position and calls the channel's register listener.
package com.brilavan.ad.nat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;

import java.util.List;

public class NativeData {
    public interface RegisterListener {
        void registerAd(ViewGroup viewGroup, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    public interface RegisterViewListener {
        void registerAd(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    public interface MediaListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoError(int code, String msg);
    }

    private final ADParam param;
    private String renderType;
    private View mediaView;
    private RegisterListener registerListener;
    private RegisterViewListener registerViewListener;
    private MediaListener mediaListener;

    NativeData(ADParam param) {
        this.param = param;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public void setRegisterViewListener(RegisterViewListener registerViewListener) {
        this.registerViewListener = registerViewListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    private void attach(ViewGroup container, FrameLayout.LayoutParams layoutParams) {
        UIConmentUtil.removeView(mediaView);
        container.addView(mediaView, layoutParams != null ? layoutParams
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        SDKManager.getInstance().openNative(param);
    }

    public void registerAd(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        attach(container, layoutParams);
        if (registerListener != null) {
            registerListener.registerAd(container, clickViews, layoutParams);
        }
    }

    public void registerAd(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        attach((ViewGroup) viewBinder.getLoayView(), layoutParams);
        if (registerViewListener != null) {
            registerViewListener.registerAd(viewBinder, clickViews, layoutParams);
        }
    }
}
