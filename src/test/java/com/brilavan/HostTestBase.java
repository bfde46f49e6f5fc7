/*
 * Gives each Robolectric test a host in the state of a freshly started app. startHost runs before
 * every test: it nulls or replaces the module singletons, empties the shared static event lists
 * and the ReYun counter, and removes any MMConfig and channel property. It then sets the app id
 * meta-data and starts a resumed activity. idle, click and ad are the same helpers the example
 * uses.
 */
package com.brilavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.vivo.agents.VivoInit;
import com.brilavan.pay.vivo.login.VivoApi;
import com.brilavan.pay.vivo.service.PayVivoServiceImpl;
import com.brilavan.tj.TJManager;
import com.brilavan.track.keybehaviors.manager.ReYunActiveManager;
import com.brilavan.track.keybehaviors.manager.VivoSubPkgActiveManager;
import com.brilavan.vivo.ADAgents.VivoAdManager;
import com.brilavan.vivo.vivoutils.VivoADAPI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;

/**
 * Plays the host as the example does: a fresh application and activity, the module's singletons
 * as in a new process, and the payVivoService registered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected Application app;
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        CoreManager.getInstance().init(app);
        // A null MMConfig carries no lock value, so tests that need one set it themselves.
        CoreManager.getInstance().setMMConfig(null);
        // Module singletons and the static user are reset so that no state carries over between
        // tests run in the same JVM.
        VivoApi.sInstance = null;
        VivoApi.mUserInfo = null;
        VivoInit.Holder.INSTANCE = new VivoInit();
        VivoSubPkgActiveManager.instance = null;
        VivoAdManager.mInstance = null;
        VivoADAPI.instance = null;
        ManagerService.payVivoService = new PayVivoServiceImpl();
        // These static lists and the counter are shared across tests, so each test starts them
        // empty or at zero.
        TJManager.getInstance().events.clear();
        ReYunActiveManager.getInstance().requests.set(0);
        ADParam.splashEvents.clear();
        // Cleared so channel tests see no channel info unless they set the property themselves.
        System.clearProperty("vivo.channel.info");
        Bundle meta = new Bundle();
        meta.putString("wb_vivo_app_id", "105512345");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // setup() runs create, start and resume, so tests can show dialogs on a foreground
        // activity.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /**
     * Advances main-looper time by millis and runs the tasks that come due; idle(0) runs only what
     * is already due.
     */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void click(View root, String tag) {
        root.findViewWithTag(tag).performClick();
        idle(0);
    }

    /**
     * positionName is type plus id, for example "banner2". Extra values are read as key/value
     * pairs, and an odd trailing key is dropped.
     */
    protected ADParam ad(int id, String type, String code, String... values) {
        HashMap<String, String> info = new HashMap<>();
        info.put("id", "" + id);
        info.put("type", type);
        info.put("code", code);
        info.put("positionName", type + id);
        for (int i = 0; i + 1 < values.length; i += 2) {
            info.put(values[i], values[i + 1]);
        }
        return new ADParam(info);
    }
}
