// Stand-in for the host framework's MMKVUtils: the key-value store kept in SharedPreferences.
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

public class MMKVUtils {
    public static class Store {
        public void putString(String key, String value) {
            prefs().edit().putString(key, value).commit();
        }
    }

    private static SharedPreferences prefs() {
        return CoreManager.getInstance().getContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public static Store getMMKV() {
        return new Store();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }
}
