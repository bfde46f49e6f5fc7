/*
 * Starts the vivo SDK when the application is created, only in the main process and only when the
 * core config's "lock" value is not "1". It reads the app id through PayManagerImpl.modifyMeta,
 * passes it to the VivoInit singleton, and then calls onInitFinish from the base agent.
 */
package com.brilavan.pay.vivo.agents;

import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ProcessUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.MMConfig;
import com.brilavan.pay.manager.BasePayApplicationAgent;
import com.brilavan.pay.manager.PayManagerImpl;

public class VivoApplicationAgent extends BasePayApplicationAgent {

    public static final String TAG = "pay-vv";

    @Override
    public int getPayType() {
        return 107;
    }

    @Override
    public void onCreate(Application application) {
        LogUtil.d(TAG, "oncreate ");
        // Other processes of the app return here before any SDK work, so init runs only in the
        // main process.
        if (!ProcessUtils.isMainProcess(application.getApplicationContext())) {
            LogUtil.d(TAG, "oncreate not main reture");
            return;
        }
        // 配置 lock 为 "1" 时不初始化 SDK
        MMConfig config = CoreManager.getInstance().getMMConfig();
        LogUtil.d(TAG, "config = " + config);
        // A null config skips the lock check and lets init go ahead, and the default "0" also
        // counts as unlocked.
        if (config != null) {
            String lock = config.getValue("lock", "0");
            LogUtil.d(TAG, "lk = " + lock);
            if ("1".equals(lock)) {
                return;
            }
        }
        String appid = PayManagerImpl.getInstance().modifyMeta("wb_vivo_app_id");
        LogUtil.d(TAG, " vivoApplicationAgent vivo init appid =" + appid);
        VivoInit.getInstance().initSDK(application, appid);
        // Reached even when initSDK returned early because the app id was empty or the SDK was
        // already set up.
        onInitFinish();
    }

    @Override
    public void attachBaseContext(Application application, Context context) {
        LogUtil.d(TAG, "attachBaseContext");
    }

}
