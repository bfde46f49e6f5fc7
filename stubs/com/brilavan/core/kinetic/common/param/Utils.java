// Stand-in for the host framework's Utils. Host URLs come from the system property "host.url.<key>".
package com.brilavan.core.kinetic.common.param;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
    public static String getHostUrl(String key, String path) {
        return System.getProperty("host.url." + key, "") + path;
    }

    public static boolean isPackageExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
