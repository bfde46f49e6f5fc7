// Stand-in for the host framework's BasePayApplicationAgent: onInitFinish marks the channel ready.
package com.brilavan.pay.manager;

import android.app.Application;
import android.content.Context;

public abstract class BasePayApplicationAgent {
    private boolean initFinish;

    public abstract int getPayType();

    public abstract void onCreate(Application application);

    public abstract void attachBaseContext(Application application, Context context);

    public void onInitFinish() {
        initFinish = true;
    }

    public boolean isInitFinish() {
        return initFinish;
    }
}
