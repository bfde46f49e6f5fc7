// Stand-in for the host framework's SPUtil: ints kept per SharedPreferences name.
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

public class SPUtil {
    private static SharedPreferences prefs(String name) {
        return CoreManager.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }

    public static int getInt(String name, String key, int def) {
        return prefs(name).getInt(key, def);
    }
}
