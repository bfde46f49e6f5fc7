/*
 * Checks the vivo account side of the module as the host sees it. It covers union SDK init under
 * consent, the lock and process rules, login, cancel and logout reaching both the host and the
 * game callback, and how channel source info is kept and handed to listeners. Each test starts
 * from HostTestBase's fresh state and records callback events as strings in one list, so
 * assertions also check their order.
 */
package com.brilavan.pay.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.widget.EditText;

import com.brilavan.HostTestBase;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.router.listener.channel.VivoLoginCallback;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.MMConfig;
import com.brilavan.pay.vivo.agents.VivoApplicationAgent;
import com.brilavan.pay.vivo.agents.VivoInit;
import com.brilavan.pay.vivo.login.VivoApi;
import com.brilavan.pay.vivo.login.VivoUserInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayVivoTest extends HostTestBase {
    /**
     * Shared by the login callbacks and the channel listeners; each test compares its full
     * contents and order.
     */
    private final List<String> events = new ArrayList<>();
    private final VivoApplicationAgent agent = new VivoApplicationAgent();

    /**
     * Two onCreate calls must add exactly one union SDK init. initCount is read first, so only the
     * increase of one is checked. Pay type 107 is also expected.
     */
    @Test
    public void initInitsUnionSdkOnceWithConsentAndFinishes() {
        CoreManager.getInstance().setUserAgreed(true);
        int inits = VivoUnionSDK.initCount;
        agent.onCreate(app);
        agent.onCreate(app);
        assertEquals(107, agent.getPayType());
        assertEquals(inits + 1, VivoUnionSDK.initCount);
        assertEquals("105512345", VivoUnionSDK.appId);
        assertTrue(VivoUnionSDK.passPrivacy);
        assertTrue(VivoInit.getInstance().isSdkInit());
        assertTrue(agent.isInitFinish());
    }

    @Test
    public void lockOneStopsInit() {
        CoreManager.getInstance().setMMConfig(new MMConfig(Collections.singletonMap("lock", "1")));
        agent.onCreate(app);
        assertFalse(VivoInit.getInstance().isSdkInit());
        assertFalse(agent.isInitFinish());
    }

    @Test
    public void otherProcessDoesNotInit() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        agent.onCreate(app);
        assertFalse(VivoInit.getInstance().isSdkInit());
        assertFalse(agent.isInitFinish());
    }

    @Test
    public void loginReachesBothCallbacksAndKeepsUser() {
        VivoApi.getsInstance().registerLoginCallback(activity, recorder("host"));
        ManagerService.payVivoService.doLogin(recorder("game"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewWithTag("name")).setText("player_one");
        click(dialog, "login");
        VivoUserInfo user = (VivoUserInfo) ManagerService.payVivoService.getUserInfo();
        assertEquals("player_one", user.getNickname());
        assertTrue(user.hasOpenid());
        assertEquals(List.of("host login player_one " + user.getOpenid(), "game login player_one " + user.getOpenid()), events);

        // Replacing the user with an empty VivoUserInfo must clear hasOpenid.
        ManagerService.payVivoService.setUserInfo(new VivoUserInfo());
        assertFalse(ManagerService.payVivoService.getUserInfo().hasOpenid());
    }

    @Test
    public void cancelAndLogoutReachBothCallbacks() {
        VivoApi.getsInstance().registerLoginCallback(activity, recorder("host"));
        ManagerService.payVivoService.doLogin(recorder("game"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "cancel");
        VivoUnionSDK.userLogout();
        assertEquals(List.of("host cancel", "game cancel", "host logout", "game logout"), events);
        assertNull(ManagerService.payVivoService.getUserInfo());
    }

    @Test
    public void channelInfoIsKeptAndDispatchedAfterInit() {
        System.setProperty("vivo.channel.info", "abc123");
        ManagerService.payVivoService.addChannelSourceParamsListener(info -> events.add("first " + info));
        agent.onCreate(app);
        idle(0);
        assertEquals(List.of("first abc123"), events);
        assertEquals("abc123", ManagerService.payVivoService.getChannelSourceParams());
        assertTrue(MMKVUtils.getBoolean(VivoApi.KEY_HAS_CHANNEL_RESULT, false));
        assertEquals("abc123", MMKVUtils.getString(VivoApi.KEY_CHANNEL_RESULT, ""));
    }

    @Test
    public void keptResultAnswersAtOnceElseAfterTwoSeconds() {
        ManagerService.payVivoService.addChannelSourceParamsListener(info -> events.add("waited " + info));
        idle(1999);
        assertTrue(events.isEmpty());
        idle(1);
        assertEquals(List.of("waited "), events);

        MMKVUtils.putBoolean(VivoApi.KEY_HAS_CHANNEL_RESULT, true);
        MMKVUtils.putString(VivoApi.KEY_CHANNEL_RESULT, "kept");
        ManagerService.payVivoService.addChannelSourceParamsListener(info -> events.add("at once " + info));
        assertEquals(List.of("waited ", "at once kept"), events);
    }

    @Test
    public void listenerAddedTwiceIsAnsweredOnce() {
        com.brilavan.core.common.router.listener.channel.ChannelSourceListener listener = info -> events.add(info);
        ManagerService.payVivoService.addChannelSourceParamsListener(listener);
        ManagerService.payVivoService.addChannelSourceParamsListener(listener);
        idle(2000);
        assertEquals(1, events.size());
    }

    /**
     * Events carry who but no separator, unlike the example, so the expected strings read "host
     * login ..." and "game cancel".
     */
    private VivoLoginCallback recorder(String who) {
        return new VivoLoginCallback() {
            @Override
            public void onVivoAccountLogin(String nickname, String openId, String authToken) {
                events.add(who + " login " + nickname + " " + openId);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                events.add(who + " logout");
            }

            @Override
            public void onVivoAccountLoginCancel() {
                events.add(who + " cancel");
            }
        };
    }
}
