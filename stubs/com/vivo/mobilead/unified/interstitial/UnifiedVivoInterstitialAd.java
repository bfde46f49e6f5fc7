// Stand-in for vivo's ad SDK interstitial: image or video, shown in a dialog; the video one reports
// media events and can't play on a finishing activity.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdStandIn;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        AdStandIn.load(params, listener::onAdFailed, listener::onAdReady);
    }

    public void loadVideoAd() {
        loadAd();
    }

    public void showAd() {
        show(activity);
    }

    public void showVideoAd(Activity activity) {
        if (!AdStandIn.canPlay(activity, mediaListener)) {
            return;
        }
        show(activity);
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }

    private void show(Activity activity) {
        Dialog dialog = AdStandIn.dialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose();
            }
        });
        dialog.show();
        listener.onAdShow();
    }
}
