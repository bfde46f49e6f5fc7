// Stand-in for vivo's ad SDK reward video: shown in a dialog; played to its end (5 s of looper time)
// it reports completion and the reward; closed earlier, no reward.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdStandIn;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    public static final long VIDEO_MILLIS = 5000;
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean playing;
    private int plays;

    public UnifiedVivoRewardVideoAd(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        AdStandIn.load(params, listener::onAdFailed, listener::onAdReady);
    }

    public void showAd(Activity activity) {
        if (!AdStandIn.canPlay(activity, mediaListener)) {
            return;
        }
        AdStandIn.dialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                playing = false;
                listener.onAdClose();
            }
        }).show();
        playing = true;
        final int play = ++plays;
        listener.onAdShow();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
        // Completion and the reward come from this timer on the main looper, not from a real video
        // as in vivo's SDK. They fire only if this is still the latest show and it was not closed
        // first.
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!playing || play != plays) {
                    return;
                }
                playing = false;
                if (mediaListener != null) {
                    mediaListener.onVideoCompletion();
                }
                listener.onRewardVerify();
            }
        }, VIDEO_MILLIS);
    }
}
