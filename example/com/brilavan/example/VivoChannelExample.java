/*
 * Drives the vivo channel module as a host game and its player would, under Robolectric, and
 * prints what each call gave back instead of asserting it. run() grants consent, sets the app id
 * meta-data, registers the pay service and starts a local channel-info server. It then calls
 * accountAndChannel() and ads() in that order, on one shared activity and ADContainer. Delayed
 * work runs only when idle() advances main-looper time. ReYun requests are awaited by polling with
 * real sleeps, and restart() resets module singletons as a new process would while the stores keep
 * their values.
 */
package com.brilavan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.vivo.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.router.listener.channel.VivoLoginCallback;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.MMConfig;
import com.brilavan.pay.vivo.agents.VivoApplicationAgent;
import com.brilavan.pay.vivo.agents.VivoInit;
import com.brilavan.pay.vivo.login.VivoApi;
import com.brilavan.pay.vivo.login.VivoUserInfo;
import com.brilavan.pay.vivo.service.PayVivoServiceImpl;
import com.brilavan.server.ChannelInfoServer;
import com.brilavan.tj.TJManager;
import com.brilavan.track.keybehaviors.manager.ReYunActiveManager;
import com.brilavan.track.keybehaviors.manager.VivoSubPkgActiveManager;
import com.brilavan.vivo.ADAgents.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Plays the host game and its user: starts the module's entry points for every job and prints
 * what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoChannelExample {
    /**
     * Collects each login callback event as a "who: event" string from recorder(). It is cleared
     * between the first login and the cancel run, so each printout shows only its own events.
     */
    private final List<String> logins = new ArrayList<>();
    /**
     * Kept so that natives(), finishedActivity() and the end of ads() can pause, resume and
     * destroy the main activity.
     */
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Every openAD call uses this container on the main activity, except the broken video, which
     * gets a container on a finished activity.
     */
    private ADContainer container;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreManager.getInstance().init(app);
        CoreManager.getInstance().setUserAgreed(true);
        // Stores the app id under the wb_vivo_app_id key of the application's meta-data.
        // PayVivoTest expects VivoUnionSDK.appId to equal this value after init.
        Bundle meta = new Bundle();
        meta.putString("wb_vivo_app_id", "105512345");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // Must be set before any call through ManagerService.payVivoService, because every account
        // and channel step below goes through this field.
        ManagerService.payVivoService = new PayVivoServiceImpl();
        // The server URL and an encoded channel record reach the module only through system
        // properties. The record is plain JSON with account, ad, campaign, channel and timestamp
        // fields.
        ChannelInfoServer server = ChannelInfoServer.start();
        System.setProperty("host.url.r", server.url());
        System.setProperty("vivo.channel.info", ChannelInfoServer.encode(
                "{\"accountId\":\"acc-77\",\"adId\":\"ad-5\",\"campaignId\":\"camp-9\",\"channel\":\"vivo_sub_3\",\"timestamp\":\"1765950000\"}"));
        // setup() runs create, start and resume, so the activity is in the foreground before any
        // dialog or ad view is attached.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        container = new ADContainer(activity);
        // Account steps run before ads. The finally block stops the server even if either step
        // throws.
        try {
            accountAndChannel(app);
            ads();
        } finally {
            server.stop();
        }
    }

    /**
     * Runs init under both lock values, then the channel and activation flow on a first start, a
     * second start and a fresh install. It ends with login, cancel and logout against the same
     * agent and pay service.
     */
    private void accountAndChannel(Application app) throws Exception {
        VivoApplicationAgent agent = new VivoApplicationAgent();
        System.out.println("init payType: " + agent.getPayType());
        // With MMConfig lock "1", onCreate is expected to leave sdkInit and initFinish false, as
        // PayVivoTest.lockOneStopsInit asserts.
        CoreManager.getInstance().setMMConfig(new MMConfig(Collections.singletonMap("lock", "1")));
        agent.onCreate(app);
        System.out.println("init lock=1: sdkInit=" + VivoInit.getInstance().isSdkInit() + " initFinish=" + agent.isInitFinish());
        CoreManager.getInstance().setMMConfig(new MMConfig(Collections.singletonMap("lock", "0")));
        // onCreate runs twice under lock "0", so the printed inits count shows whether the union
        // SDK was initialised only once. PayVivoTest expects exactly one more init.
        agent.onCreate(app);
        agent.onCreate(app);
        System.out.println("init lock=0: sdkInit=" + VivoInit.getInstance().isSdkInit() + " initFinish=" + agent.isInitFinish()
                + " union appId=" + VivoUnionSDK.appId + " privacy=" + VivoUnionSDK.passPrivacy + " inits=" + VivoUnionSDK.initCount);

        // initialize() starts activation. idle(0) runs what it posted to the main looper.
        // waitForReYun(1) then polls until at least one ReYun request has been counted, or about
        // 10 s pass (200 × 50 ms).
        VivoSubPkgActiveManager.getInstance().initialize();
        idle(0);
        waitForReYun(1);
        System.out.println("channel source: " + ManagerService.payVivoService.getChannelSourceParams()
                + " kept=" + MMKVUtils.getBoolean(VivoApi.KEY_HAS_CHANNEL_RESULT, false));
        // Added after the channel result has been kept, so this listener is expected to answer at
        // once. The unkept case waits 2000 ms in PayVivoTest.
        ManagerService.payVivoService.addChannelSourceParamsListener(info -> System.out.println("channel source listener answered at once: " + info));
        System.out.println("activation buy channel: " + CoreManager.getInstance().getBuyChannel() + " _sdk_query: " + MMKVUtils.getString("_sdk_query", "")
                + " activated=" + MMKVUtils.getBoolean("has_been_vivo_activated", false));
        System.out.println("activation events: " + TJManager.getInstance().events + " ReYun requests: " + ReYunActiveManager.getInstance().requests);

        // The stores still hold the activated flag after restart(), so the printed ReYun count
        // shows whether a second start sends another request.
        restart();
        VivoSubPkgActiveManager.getInstance().initialize();
        System.out.println("activation second start (activated): ReYun requests: " + ReYunActiveManager.getInstance().requests);

        // another install whose channel the server can't decode
        app.getSharedPreferences("mmkv", 0).edit().clear().commit();
        // Set only after the "mmkv" preferences were cleared, so this run starts with no kept
        // channel result and no activated flag.
        System.setProperty("vivo.channel.info", "not-a-channel");
        restart();
        agent.onCreate(app);
        VivoSubPkgActiveManager.getInstance().initialize();
        idle(0);
        // The ReYun counter is never reset here. The threshold of 3 therefore counts requests from
        // all starts so far, not only from this install.
        waitForReYun(3);
        // Reading size() - 1 assumes at least one event was tracked; an empty list would throw
        // IndexOutOfBoundsException.
        System.out.println("activation undecodable channel: last event: " + TJManager.getInstance().events.get(TJManager.getInstance().events.size() - 1)
                + " ReYun requests: " + ReYunActiveManager.getInstance().requests + " activated=" + MMKVUtils.getBoolean("has_been_vivo_activated", false));

        // Two login callbacks are registered: the host's through VivoApi and the game's through
        // doLogin. PayVivoTest expects both to see each login, cancel and logout, with the host
        // first.
        VivoApi.getsInstance().registerLoginCallback(activity, recorder("host"));
        ManagerService.payVivoService.doLogin(recorder("game"));
        // An empty name is submitted first, and the printout shows whether the login dialog stays
        // open instead of closing.
        login("");
        System.out.println("login empty name: dialog still showing=" + ShadowDialog.getLatestDialog().isShowing());
        login("player_one");
        System.out.println("login: " + logins);
        System.out.println("user info: " + ManagerService.payVivoService.getUserInfo() + " hasOpenid=" + ManagerService.payVivoService.getUserInfo().hasOpenid());
        // Cleared so the next printout holds only the cancel and logout events. The cancel button
        // is looked up by tag under the dialog's content view.
        logins.clear();
        ManagerService.payVivoService.doLogin(recorder("game"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag("cancel").performClick();
        VivoUnionSDK.userLogout();
        System.out.println("login cancel and logout: " + logins);
        // An empty VivoUserInfo is expected to make hasOpenid false, as PayVivoTest also asserts.
        ManagerService.payVivoService.setUserInfo(new VivoUserInfo());
        System.out.println("user info after setUserInfo(empty): hasOpenid=" + ManagerService.payVivoService.getUserInfo().hasOpenid());
    }

    /**
     * Exercises each ad type in turn and prints the statuses list each ADParam records. Requests
     * with an empty code, a finished activity or a close by the host reach the failure and
     * early-close paths.
     */
    private void ads() {
        VivoAdManager ads = VivoAdManager.getInstance();
        ads.init();
        // loadAD and openSplash are called before initSDK, so the printout shows whether they are
        // held in adParamMap rather than run.
        ADParam parked = ad(1, "plaque", "plaque-pos");
        ads.loadAD(parked);
        ads.openSplash("splash-pos", "ad-media-id", "key", "splash");
        System.out.println("ads before init: parked plaque statuses=" + parked.statuses + " parked=" + ads.adParamMap.keySet());
        // After initSDK and one idle pass, the held requests are expected to be replayed. The
        // printout compares the map keys before and after.
        ads.initSDK(new ADSourceParam("ad-media-id"));
        idle(0);
        System.out.println("ads after init: replayed plaque statuses=" + parked.statuses + " parked=" + ads.adParamMap.keySet());
        // 3000 ms of looper time lets the launch splash load and show before its skip button is
        // clicked.
        idle(3000);
        System.out.println("launch splash shown: splash layer children=" + SDKManager.getInstance().getLayout("splash").getChildCount());
        click(SDKManager.getInstance().getLayout("splash"), "skip");
        System.out.println("launch splash skipped: " + ADParam.splashEvents + " layer children=" + SDKManager.getInstance().getLayout("splash").getChildCount());

        ADParam banner = ad(2, "banner", "banner-pos");
        ads.loadAD(banner);
        ads.openAD(banner, container);
        idle(0);
        // The banner's click and close buttons are found by the "ad" and "close" tags on the
        // natBanner layer, not in the container.
        click(SDKManager.getInstance().getLayout("natBanner"), "ad");
        click(SDKManager.getInstance().getLayout("natBanner"), "close");
        ADParam banner2 = ad(3, "banner", "banner-pos-2");
        ads.openAD(banner2, container);
        idle(0);
        ads.closeAD(banner2);
        // An empty code is how every ad type below reaches its failure path.
        ADParam badBanner = ad(4, "banner", "");
        ads.openAD(badBanner, container);
        idle(0);
        ads.clearTimeOutAd(banner2);
        System.out.println("banner: " + banner.statuses + " | second, closed by host: " + banner2.statuses + " | empty code: " + badBanner.statuses);

        // parked is shown in a dialog, clicked and closed, and then opened once more, so its
        // statuses also cover an open after close.
        openDialogAd(ads, parked);
        ads.openAD(parked, container);
        ADParam plaqueVideo = ad(5, "plaqueVideo", "plaque-video-pos");
        ads.loadAD(plaqueVideo);
        idle(0);
        openDialogAd(ads, plaqueVideo);
        ADParam badPlaque = ad(6, "plaque", "");
        ads.loadAD(badPlaque);
        ADParam brokenVideo = ad(7, "plaqueVideo", "plaque-video-pos");
        ads.loadAD(brokenVideo);
        idle(0);
        // A container on an already finished activity is what drives the video error path.
        ads.openAD(brokenVideo, new ADContainer(finishedActivity()));
        System.out.println("plaque: " + parked.statuses + " | plaqueVideo: " + plaqueVideo.statuses
                + " | empty code: " + badPlaque.statuses + " | video error: " + brokenVideo.statuses);

        ADParam video = ad(8, "video", "video-pos");
        ads.loadAD(video);
        idle(0);
        ads.openAD(video, container);
        // The first video plays for 5000 ms before its close button is clicked. shortVideo is
        // closed after 2000 ms, so the two statuses lists can be compared.
        idle(5000);
        clickDialog("close");
        ads.openAD(video, container);
        ADParam shortVideo = ad(9, "video", "video-pos");
        ads.loadAD(shortVideo);
        idle(0);
        ads.openAD(shortVideo, container);
        idle(2000);
        clickDialog("close");
        System.out.println("video: " + video.statuses + " | closed early: " + shortVideo.statuses + " | onBackPressed=" + ads.onBackPressed());

        ADParam splash = ad(10, "splash", "splash-pos");
        ads.loadAD(splash);
        ads.openAD(splash, container);
        idle(0);
        click(SDKManager.getInstance().getLayout("splash"), "skip");
        ADParam splash2 = ad(11, "splash", "splash-pos");
        ads.openAD(splash2, container);
        // splash2 is not skipped, so 5000 ms of looper time lets its own timer run out.
        idle(5000);
        ADParam badSplash = ad(12, "splash", "");
        ads.openAD(badSplash, container);
        idle(0);
        System.out.println("splash skipped: " + splash.statuses + " | time over: " + splash2.statuses + " | empty code: " + badSplash.statuses);

        natives(ads);

        ADParam icon = ad(20, "icon", "icon-pos");
        ads.loadAD(icon);
        idle(0);
        ads.openAD(icon, container);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The icon is taken as the last child of the activity's content view, the view added most
        // recently.
        View iconView = content.getChildAt(content.getChildCount() - 1);
        click(iconView, "ad");
        click(iconView, "close");
        ads.openAD(icon, container);
        ADParam badIcon = ad(21, "icon", "");
        ads.loadAD(badIcon);
        ADParam icon2 = ad(22, "icon", "icon-pos");
        ads.loadAD(icon2);
        idle(0);
        ads.openAD(icon2, container);
        ads.closeAD(icon2);
        System.out.println("icon: " + icon.statuses + " | second, closed by host: " + icon2.statuses + " | empty code: " + badIcon.statuses);

        // Destroying the activity lets the printout show how many natives and icons are still
        // held. VivoIconAgent.onDestroy destroys and clears every icon.
        controller.pause().stop().destroy();
        System.out.println("activity destroyed: natives held=" + ads.mVivoNativeAgent.mNativeViews.size()
                + " icons held=" + ads.mVivoIconAgent.mIconSparseArray.size());
    }

    /**
     * Loads five native ADParams that share one code, waits 3000 ms, then registers each on its
     * own box. The msg box gets a media listener and a pause and resume; the others are sized,
     * closed or opened as a splash.
     */
    private void natives(VivoAdManager ads) {
        ADParam msg = ad(13, "msg", "native-pos");
        // The extra pairs, such as strategyType, openType and closeViewSize, go into the ADParam
        // info through ad().
        ADParam natBanner = ad(14, "natBanner", "native-pos", "strategyType", "banner", "openType", "banner");
        ADParam natPlaque = ad(15, "natPlaque", "native-pos", "strategyType", "plaque", "closeViewSize", "14", "openType", "plaque");
        ADParam yuans = ad(16, "yuans", "native-pos");
        ADParam natSplash = ad(17, "natSplash", "native-pos", "strategyType", "splash", "openType", "splash");
        for (ADParam param : new ADParam[]{msg, natBanner, natPlaque, yuans, natSplash}) {
            ads.loadAD(param);
        }
        idle(3000);
        List<String> media = new ArrayList<>();
        // Set before registerAd, so video events from the first showing already reach the media
        // list.
        msg.getNativeData().setMediaListener(mediaListener(media));
        FrameLayout msgBox = new FrameLayout(activity);
        activity.addContentView(msgBox, new FrameLayout.LayoutParams(800, 600));
        msg.getNativeData().registerAd(msgBox, new ArrayList<>(), null);
        idle(0);
        click(msgBox, "ad");
        // A pause and resume of the activity, so the media list can show whether playback paused
        // and continued.
        controller.pause().resume();
        SDKManager.getInstance().closeYuansAD(msg.getPositionName());
        System.out.println("msg: " + msg.statuses + " media events to host: " + media + " view left=" + msgBox.getChildCount());

        FrameLayout bannerBox = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The printout compares the size
        // after registerAd with the display width.
        activity.addContentView(bannerBox, new FrameLayout.LayoutParams(-1, -2));
        natBanner.getNativeData().registerAd(new ViewBinder(bannerBox), new ArrayList<>(), null);
        idle(0);
        System.out.println("natBanner: " + natBanner.statuses + " sized " + bannerBox.getLayoutParams().width + "x" + bannerBox.getLayoutParams().height
                + " (display width " + activity.getResources().getDisplayMetrics().widthPixels + ")");

        FrameLayout plaqueBox = new FrameLayout(activity);
        activity.addContentView(plaqueBox, new FrameLayout.LayoutParams(-1, -1));
        natPlaque.getNativeData().registerAd(plaqueBox, new ArrayList<>(), null);
        idle(0);
        View closeButton = plaqueBox.findViewWithTag("close");
        // The close button's parent width is printed in pixels next to the 14 dp asked for, so the
        // dp-to-pixel conversion can be checked.
        System.out.println("natPlaque close button: " + ((View) closeButton.getParent()).getLayoutParams().width + "px for closeViewSize 14dp");
        click(plaqueBox, "close");
        System.out.println("natPlaque: " + natPlaque.statuses + " | yuans: " + yuans.statuses + " | natSplash: " + natSplash.statuses);

        ads.openAD(natSplash, container);
        idle(0);
        View shell = SDKManager.getInstance().getLayout("splash").getChildAt(0);
        // shell is captured right after the open. Then 1500 ms more pass before its app name,
        // version and close text are read.
        idle(1500);
        System.out.println("natSplash shell: " + ((TextView) shell.findViewById(R.id.app_name)).getText() + " "
                + ((TextView) shell.findViewById(R.id.app_version)).getText() + " [" + ((TextView) shell.findViewById(R.id.close_view)).getText() + "]");
        idle(3000);
        // By now 4500 ms of looper time have passed since openAD (1500 + 3000). The printout shows
        // whether the shell has been detached.
        System.out.println("natSplash after 4 s: " + natSplash.statuses + " shell attached=" + (shell.getParent() != null));
        // splashEvents is static and still holds the launch splash's events from ads(), so it is
        // cleared first.
        ADParam.splashEvents.clear();
        ads.openSplash("native-splash-pos", "ad-media-id", "key", "natSplash");
        idle(0);
        click(SDKManager.getInstance().getLayout("splash"), "ad");
        // The native splash's close view is found by resource id, not by tag.
        SDKManager.getInstance().getLayout("splash").findViewById(R.id.close_view).performClick();
        System.out.println("launch natSplash skipped: " + ADParam.splashEvents);
        ads.clearTimeOutAd(yuans);
        System.out.println("ads clearTimeOutAd(yuans): held natives=" + ads.mVivoNativeMAgent.mNativeViews.size());
    }

    /**
     * Opens an ad that shows in a dialog, then clicks its "ad" and "close" tags. It relies on that
     * dialog being the latest one shown.
     */
    private void openDialogAd(VivoAdManager ads, ADParam param) {
        ads.openAD(param, container);
        clickDialog("ad");
        clickDialog("close");
    }

    /**
     * Builds the ADParam info map, with positionName as type plus id: ad(2, "banner",
     * "banner-pos") gives "banner2". Values are read as key/value pairs; an odd trailing key is
     * ignored because the loop needs i + 1 < length.
     */
    private ADParam ad(int id, String type, String code, String... values) {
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

    /**
     * Builds and finishes a second activity. It then pauses and resumes the main one so that the
     * main activity is the resumed one again.
     */
    private Activity finishedActivity() {
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        other.finish();
        controller.pause().resume();
        return other;
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then; idle(0)
     * runs only what is already due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Throws NullPointerException if no view under root has the tag. idle(0) then runs whatever
     * the click posted.
     */
    private void click(View root, String tag) {
        root.findViewWithTag(tag).performClick();
        idle(0);
    }

    private void clickDialog(String tag) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), tag);
    }

    /**
     * Fills the tagged name field of the latest dialog and clicks its login button. An empty name
     * is passed through as-is.
     */
    private void login(String name) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) root.findViewWithTag("name")).setText(name);
        click(root, "login");
    }

    /** The app starts again in a new process: the module's singletons start afresh, the stores stay. */
    private void restart() {
        VivoApi.sInstance = null;
        // VivoInit lives in a holder, so it is replaced by a fresh instance rather than set to
        // null.
        VivoInit.Holder.INSTANCE = new VivoInit();
        VivoSubPkgActiveManager.instance = null;
    }

    /**
     * Polls every 50 ms for up to 200 tries, about 10 s, and returns quietly if the count is never
     * reached. It uses real sleeps, not looper time, so it waits for work that idle() does not
     * run.
     */
    private void waitForReYun(int count) throws InterruptedException {
        for (int i = 0; i < 200 && ReYunActiveManager.getInstance().requests.get() < count; i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Each event is prefixed with who, so the host and game callbacks can be told apart in the one
     * logins list.
     */
    private VivoLoginCallback recorder(String who) {
        return new VivoLoginCallback() {
            @Override
            public void onVivoAccountLogin(String nickname, String openId, String authToken) {
                logins.add(who + ": login " + nickname + " " + openId);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                logins.add(who + ": logout " + code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                logins.add(who + ": cancel");
            }
        };
    }

    /**
     * Maps each video callback to one word for the events list; an error keeps only its code, not
     * the message.
     */
    private NativeData.MediaListener mediaListener(List<String> events) {
        return new NativeData.MediaListener() {
            public void onVideoLoad() {
                events.add("load");
            }

            public void onVideoAdStartPlay() {
                events.add("start");
            }

            public void onVideoAdPaused() {
                events.add("paused");
            }

            public void onVideoAdContinuePlay() {
                events.add("play");
            }

            public void onVideoAdComplete() {
                events.add("complete");
            }

            public void onVideoError(int code, String msg) {
                events.add("error " + code);
            }
        };
    }
}
