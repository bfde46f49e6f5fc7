// Stand-in for the host framework's ADContainer: an activity that ad views are added into.
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;

public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addADView(View view, String openType) {
        SDKManager.getInstance().addADView(view, openType);
    }
}
