// Stand-in for the host framework's CoreManager: application, current activity, config, consent
// and the buy channel kept for the host.
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brilavan.core.kinetic.config.MMConfig;

public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();
    private Application application;
    private Activity activity;
    private MMConfig mmConfig;
    private boolean userAgreed;
    private String buyChannel;
    private String buyAccountId;

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                activity = a;
            }

            public void onActivityResumed(Activity a) {
                activity = a;
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public MMConfig getMMConfig() {
        return mmConfig;
    }

    public void setMMConfig(MMConfig mmConfig) {
        this.mmConfig = mmConfig;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public void setUserAgreed(boolean userAgreed) {
        this.userAgreed = userAgreed;
    }

    public void setBuyChannel(String channel, String accountId, int type) {
        buyChannel = channel;
        buyAccountId = accountId;
    }

    public String getBuyChannel() {
        return buyChannel + "/" + buyAccountId;
    }
}
