// Stand-in for the host framework's ConfigVigame: the plain placeholder view behind a launch splash.
package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class ConfigVigame {
    private static final ConfigVigame INSTANCE = new ConfigVigame();

    public static ConfigVigame getInstance() {
        return INSTANCE;
    }

    /** The host's default placeholder is white. */
    public boolean isBlackFirst() {
        return false;
    }

    public View createSplashView(Activity activity, boolean black) {
        View view = new View(activity);
        view.setBackgroundColor(black ? Color.BLACK : Color.WHITE);
        return view;
    }
}
