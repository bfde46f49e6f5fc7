// Stand-in for the host track module's ReYun activation: logs and counts the config requests.
package com.brilavan.track.keybehaviors.manager;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class ReYunActiveManager {
    private static final ReYunActiveManager INSTANCE = new ReYunActiveManager();
    public final AtomicInteger requests = new AtomicInteger();

    public static ReYunActiveManager getInstance() {
        return INSTANCE;
    }

    public void startReqActiveLaunchCfg() {
        Log.i("track-keybehavior", "ReYun launch config request " + requests.incrementAndGet());
    }
}
