// Stand-in for the host framework's PayManagerImpl: reads the application's meta-data.
package com.brilavan.pay.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.core.kinetic.api.CoreManager;

public class PayManagerImpl {
    private static final PayManagerImpl INSTANCE = new PayManagerImpl();

    public static PayManagerImpl getInstance() {
        return INSTANCE;
    }

    public String modifyMeta(String key) {
        Context context = CoreManager.getInstance().getContext();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
