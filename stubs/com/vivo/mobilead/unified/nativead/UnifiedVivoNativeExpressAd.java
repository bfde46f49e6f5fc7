// Stand-in for vivo's ad SDK native express (template) ad: a load answers with a VivoNativeExpressView.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdStandIn;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                VivoAdError error = AdStandIn.loadError(params);
                if (error != null) {
                    listener.onAdFailed(error);
                } else {
                    listener.onAdReady(new VivoNativeExpressView(activity, params.getNativeExpressWidth(), listener));
                }
            }
        }, 0);
    }
}
