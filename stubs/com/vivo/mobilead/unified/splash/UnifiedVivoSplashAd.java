// Stand-in for vivo's ad SDK splash: a full-screen view with the ad body and a skip control (tag
// "skip"); once on screen its display time (5 s of looper time) runs out into onAdTimeOver.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdStandIn;

public class UnifiedVivoSplashAd {
    public static final long DISPLAY_MILLIS = 5000;
    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    private boolean ended;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        AdStandIn.load(params, listener::onAdFailed, () -> listener.onAdReady(createView()));
    }

    private View createView() {
        FrameLayout root = new FrameLayout(activity);
        root.addView(AdStandIn.control(activity, "开屏广告", "ad", Color.rgb(65, 95, 255), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(AdStandIn.control(activity, "跳过", "skip", Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(false);
            }
        }), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
                AdStandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        end(true);
                    }
                }, DISPLAY_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    private void end(boolean timeOver) {
        if (ended) {
            return;
        }
        ended = true;
        if (timeOver) {
            listener.onAdTimeOver();
        } else {
            listener.onAdSkip();
        }
    }
}
