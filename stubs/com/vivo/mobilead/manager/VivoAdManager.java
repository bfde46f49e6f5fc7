// Stand-in for vivo's ad SDK entry point: init succeeds for a media id and fails for an empty one.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdStandIn;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private boolean init;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return init;
    }

    public void init(Application application, final VAdConfig config, final VInitCallback callback) {
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.getMediaId())) {
                    callback.failed(new VivoAdError(402, "media id is empty"));
                } else {
                    init = true;
                    callback.suceess();
                }
            }
        }, 0);
    }
}
