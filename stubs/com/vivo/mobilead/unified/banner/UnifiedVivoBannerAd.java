// Stand-in for vivo's ad SDK banner: the view is the chain RelativeLayout > FrameLayout >
// FrameLayout > FrameLayout > LinearLayout holding the ad body and its close control.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdStandIn;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoBannerAdListener listener;
    private View bannerView;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(params, listener::onAdFailed, () -> listener.onAdReady(createView()));
    }

    private View createView() {
        LinearLayout card = new LinearLayout(activity);
        card.addView(AdStandIn.control(activity, "横幅广告", "ad", Color.rgb(65, 95, 255), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }));
        card.addView(AdStandIn.control(activity, "×", "close", Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClose();
            }
        }));
        View inner = card;
        for (int i = 0; i < 3; i++) {
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(inner);
            inner = frame;
        }
        RelativeLayout root = new RelativeLayout(activity);
        root.addView(inner);
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        bannerView = root;
        return root;
    }

    public void destroy() {
        if (bannerView != null && bannerView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
    }
}
