/*
 * Forwards the vivo SDK's video playback callbacks for one express ad to the media listener the
 * app set on the NativeAdData built in onAdReady. Each callback reads that listener afresh, so a
 * listener set after the ad loads still receives later events. A null listener means the event is
 * only logged. Caching has no counterpart on the app side and is only logged.
 */
package com.brilavan.vivo.ADAgents;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * 转发视频播放状态回调
 */
public class VideoStateListener implements MediaListener {
    NativeExpressAdListener adListener;
    NativeAdData data;

    public VideoStateListener(NativeExpressAdListener adListener, NativeAdData data) {
        this.adListener = adListener;
        this.data = data;
    }
    @Override
    public void onVideoCached() {
        LogUtil.e("ad-vv","VivoNativeMAgent native video onVideoCached");

    }

    @Override
    public void onVideoCompletion() {
        LogUtil.e("ad-vv","VivoNativeMAgent native video complete");
        if (data.getMediaListener() != null) {
            data.getMediaListener().onVideoAdComplete();
        }
    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        LogUtil.e("ad-vv","VivoNativeMAgent native video error,errorCode="+ vivoAdError.getCode()+",errorMsg="+vivoAdError.getMsg());
        if (data.getMediaListener() != null) {
            data.getMediaListener().onVideoError(vivoAdError.getCode(),vivoAdError.getMsg());
        }
    }

    @Override
    public void onVideoPause() {
        LogUtil.i("ad-vv","VivoNativeMAgent native video pause");
        if (data.getMediaListener() != null) {
            data.getMediaListener().onVideoAdPaused();
        }
    }

    @Override
    public void onVideoPlay() {
        LogUtil.i("ad-vv","VivoNativeMAgent native video play");
        if (data.getMediaListener() != null) {
            data.getMediaListener().onVideoAdContinuePlay();
        }
    }

    @Override
    public void onVideoStart() {
        LogUtil.i("ad-vv","VivoNativeMAgent native video start");
        if (data.getMediaListener() != null) {
            data.getMediaListener().onVideoLoad();
            // A start is reported as two events, in this order: the video loaded, then playback
            // started.
            data.getMediaListener().onVideoAdStartPlay();
        }
    }
}
