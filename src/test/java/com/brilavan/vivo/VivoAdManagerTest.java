/*
 * Tests drive VivoAdManager through its load, open and close calls, with host stubs standing in
 * for the framework. For each ADParam they assert the exact list of status strings it records, the
 * static splash events, and which views stay in SDKManager's layers. Before each test
 * createManager takes the singleton, inits it, and wraps the test activity in an ADContainer. Most
 * tests call initAds first. The helpers loaded, clickDialog, layer and last build requests and
 * read results back. Timing is stepped through idle(ms), and several tests compare the statuses of
 * several params to pin down the order of callbacks.
 */
package com.brilavan.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.vivo.R;
import com.brilavan.HostTestBase;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.vivo.ADAgents.VivoAdManager;
import com.brilavan.vivo.vivoutils.VivoADAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class VivoAdManagerTest extends HostTestBase {
    private VivoAdManager ads;
    private ADContainer container;

    @Before
    public void createManager() {
        ads = VivoAdManager.getInstance();
        // Runs before every test on the shared singleton, so each test starts from the manager's
        // init state.
        ads.init();
        container = new ADContainer(activity);
    }

    /** Inits the ad SDK; the first loads then come long enough after init to run at once. */
    private void initAds() {
        ads.initSDK(new ADSourceParam("media-1"));
        idle(0);
        // Moving initTime 5000 ms back puts it past the 3000 ms window that
        // firstNativeLoadWaitsUntilThreeSecondsAfterInit shows native loads wait for, so those
        // loads are not held.
        VivoADAPI.getInstance().initTime -= 5000;
    }

    private ADParam loaded(int id, String type, String code, String... values) {
        ADParam param = ad(id, type, code, values);
        ads.loadAD(param);
        // Idling once lets the load callbacks run, so the caller can assert statuses at once.
        idle(0);
        return param;
    }

    private void clickDialog(String tag) {
        // Robolectric returns the most recently shown dialog, so this must run while the dialog
        // under test is the newest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), tag);
    }

    private FrameLayout layer(String openType) {
        return SDKManager.getInstance().getLayout(openType);
    }

    private String last(ADParam param) {
        // Reads the newest status. An empty list would make this index -1 and throw.
        return param.statuses.get(param.statuses.size() - 1);
    }

    @Test
    public void loadsBeforeInitAreParkedThenReplayed() {
        ADParam plaque = ad(1, "plaque", "plaque-pos");
        // No initSDK has run yet, so both the load and the launch splash are held back. The map
        // check shows that only the plaque request is kept, keyed by its code.
        ads.loadAD(plaque);
        ads.openSplash("splash-pos", "media-1", "key", "splash");
        assertTrue(plaque.statuses.isEmpty());
        assertEquals("[plaque-pos]", ads.adParamMap.keySet().toString());

        ads.initSDK(new ADSourceParam("media-1"));
        idle(0);
        // Once init succeeds, the parked load replays and the map is emptied. The splash events
        // only show up after a further 3000 ms.
        assertEquals(List.of("dataLoaded", "loadSuccess"), plaque.statuses);
        assertTrue(ads.adParamMap.isEmpty());
        idle(3000);
        assertEquals(List.of("LOADDATA", "SELFSHOW"), ADParam.splashEvents);
    }

    @Test
    public void failedInitKeepsLoadsParked() {
        ADParam video = ad(1, "video", "video-pos");
        ads.loadAD(video);
        // An empty app id fails init. The parked video load stays unrun until a later initSDK with
        // a valid id replays it.
        ads.initSDK(new ADSourceParam(""));
        idle(0);
        assertFalse(VivoADAPI.getInstance().isInitSuccess());
        assertTrue(video.statuses.isEmpty());

        ads.initSDK(new ADSourceParam("media-1"));
        idle(0);
        assertEquals(List.of("dataLoaded", "loadSuccess"), video.statuses);
    }

    @Test
    public void bannerOpensAtBottomCentreAndCloses() {
        initAds();
        ADParam banner = loaded(2, "banner", "banner-pos");
        ads.openAD(banner, container);
        idle(0);
        View view = layer("natBanner").getChildAt(0);
        // The banner view is placed in the natBanner layer, centred at the bottom.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        click(view, "ad");
        click(view, "close");
        // The banner reports notPreLoad before loadSuccess, and dataLoaded comes only after
        // loadSuccess.
        assertEquals(List.of("notPreLoad", "loadSuccess", "dataLoaded", "show", "openSuccess", "clicked", "closed"), banner.statuses);
        assertNull(view.getParent());
    }

    @Test
    public void bannerFailsClosesByHostAndClears() {
        initAds();
        // An empty code makes the open fail with -20. The good banner opened after it still works.
        ADParam bad = ad(3, "banner", "");
        ads.openAD(bad, container);
        ADParam banner = ad(4, "banner", "banner-pos");
        ads.openAD(banner, container);
        idle(0);
        assertTrue(last(bad).startsWith("openFail -20"));
        ads.closeAD(banner);
        assertEquals("closed", last(banner));
        assertEquals(0, layer("natBanner").getChildCount());
        // clearTimeOutAd is what drops id 4 from the banner agent's array. closeAD alone is only
        // asserted to record "closed" and empty the layer.
        ads.clearTimeOutAd(banner);
        assertNull(ads.mVivoAgent.mBannerSparseArray.get(4));
    }

    @Test
    public void plaqueCloseIsSuccessAndReopenIsMinus18() {
        initAds();
        ADParam plaque = loaded(5, "plaque", "plaque-pos");
        ads.openAD(plaque, container);
        clickDialog("ad");
        clickDialog("close");
        ads.openAD(plaque, container);
        // For a plaque, "clicked" comes before "openSuccess", and closing counts as success.
        // Reopening the same param fails with -18 because the interstitial was released on close,
        // and no "closed" follows.
        assertEquals(List.of("dataLoaded", "loadSuccess", "show", "clicked", "openSuccess", "closed",
                "openFail -18 UnifiedVivoInterstitialAd is null "), plaque.statuses);
    }

    @Test
    public void plaqueLoadFailureAndVideoErrorFail() {
        initAds();
        ADParam bad = loaded(6, "plaque", "");
        assertTrue(last(bad).startsWith("loadFail -20"));
        ADParam video = loaded(7, "plaqueVideo", "plaque-video-pos");
        // A finished activity cannot play the video: the open fails, "closed" follows, and entry 7
        // is removed from the plaque agent's array.
        ads.openAD(video, new ADContainer(finishedActivity()));
        // Strings are compared exactly, including doubled spaces, as ADParam's openFail builds
        // them from its parts.
        assertEquals(List.of("dataLoaded", "loadSuccess", "openFail  activity is not available for playing", "closed"), video.statuses);
        assertNull(ads.mVivoPlaqueAgent.mInterstitialSparseArray.get(7));
    }

    private Activity finishedActivity() {
        // A second activity is built and finished, so it counts as not available while the test's
        // own activity stays in use.
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        other.finish();
        return other;
    }

    @Test
    public void rewardedVideoCloseIsSuccess() {
        initAds();
        ADParam video = loaded(8, "video", "video-pos");
        ads.openAD(video, container);
        // Closing after 5000 ms counts as a finished video, while
        // videoClosedEarlyIsMinus17AndErrorFails closes after 4000 ms and gets -17. The cutoff
        // therefore lies between those two waits.
        idle(5000);
        clickDialog("close");
        ads.openAD(video, container);
        // Unlike the plaque, a reopen of a released video records "closed" after the -18 failure.
        assertEquals(List.of("dataLoaded", "loadSuccess", "show", "openSuccess", "closed",
                "openFail -18 UnifiedVivoRewardVideoAd is null ", "closed"), video.statuses);
    }

    @Test
    public void videoClosedEarlyIsMinus17AndErrorFails() {
        initAds();
        ADParam video = loaded(9, "video", "video-pos");
        ads.openAD(video, container);
        idle(4000);
        clickDialog("close");
        assertEquals(List.of("dataLoaded", "loadSuccess", "show", "openFail -17 The video didn't finish ", "closed"), video.statuses);
        // Once the video has closed, the manager no longer consumes the back press.
        assertFalse(ads.onBackPressed());

        ADParam broken = loaded(10, "video", "video-pos");
        ads.openAD(broken, new ADContainer(finishedActivity()));
        // Here the failure carries the error code 40218 along with the -20, unlike the plaque
        // video's open failure.
        assertEquals(List.of("dataLoaded", "loadSuccess", "openFail -20 40218  activity is not available for playing", "closed"), broken.statuses);
    }

    @Test
    public void splashSkipAndTimeOverSucceed() {
        initAds();
        ADParam splash = loaded(11, "splash", "splash-pos");
        ads.openAD(splash, container);
        idle(0);
        // Skipping counts as a successful close.
        click(layer("splash"), "skip");
        assertEquals(List.of("notPreLoad", "loadSuccess", "dataLoaded", "show", "openSuccess", "closed"), splash.statuses);
        // This splash is opened without a load, so its statuses start at dataLoaded with no
        // notPreLoad or loadSuccess. It then closes by itself within the following 5000 ms.
        ADParam timed = ad(12, "splash", "splash-pos");
        ads.openAD(timed, container);
        idle(0);
        assertEquals(1, layer("splash").getChildCount());
        idle(5000);
        assertEquals(List.of("dataLoaded", "show", "openSuccess", "closed"), timed.statuses);
        assertEquals(0, layer("splash").getChildCount());
        ADParam bad = ad(13, "splash", "");
        ads.openAD(bad, container);
        idle(0);
        // An empty position id fails the open with 40002 and still ends with "closed".
        assertEquals(List.of("openFail -20 40002 position id is empty", "closed"), bad.statuses);
    }

    @Test
    public void launchSplashShowsPlaceholderThenAdAndReportsThroughSplashTrack() {
        initAds();
        ads.openSplash("", "media-1", "key", "splash");
        // The placeholder is in the layer right after openSplash, before any idle. With an empty
        // position id it is removed again after LOADFAIL and CLOSE.
        assertEquals(1, layer("splash").getChildCount());
        idle(0);
        assertEquals(List.of("LOADFAIL", "CLOSE"), ADParam.splashEvents);
        assertEquals(0, layer("splash").getChildCount());

        // splashEvents is static, so it is cleared to compare only the second launch.
        ADParam.splashEvents.clear();
        ads.openSplash("splash-pos", "media-1", "key", "splash");
        idle(0);
        click(layer("splash"), "skip");
        assertEquals(List.of("LOADDATA", "SELFSHOW", "LOADSUCC", "SHOW", "CLOSE"), ADParam.splashEvents);
    }

    @Test
    public void msgNativeIsHandedToHostAndClosedByHost() {
        initAds();
        ADParam msg = loaded(14, "msg", "native-pos");
        List<String> media = new ArrayList<>();
        // The listener must be set before registerAd so the load and start events are caught.
        msg.getNativeData().setMediaListener(mediaListener(media));
        FrameLayout box = new FrameLayout(activity);
        activity.addContentView(box, new FrameLayout.LayoutParams(800, 600));
        msg.getNativeData().registerAd(box, new ArrayList<>(), null);
        idle(0);
        click(box, "ad");
        // Pausing the activity produces the "paused" media event.
        controller.pause();
        SDKManager.getInstance().closeYuansAD(msg.getPositionName());
        // A close by the host records no "closed" status, but it empties the box and drops id 14
        // from mNativeViews.
        assertEquals(List.of("dataLoaded", "nativeLoadSuccess", "show", "openSuccess", "clicked"), msg.statuses);
        assertEquals(List.of("load", "start", "paused"), media);
        assertEquals(0, box.getChildCount());
        assertNull(ads.mVivoNativeAgent.mNativeViews.get(14));
    }

    @Test
    public void simulatedShowClosedByHostAfterActivityIsGone() {
        initAds();
        // "isSimuShow" set to "1" marks a simulated show. The activity is destroyed before the
        // host closes the ad, and the agent is expected to clear showingView even so.
        ADParam msg = loaded(16, "msg", "native-pos", "isSimuShow", "1");
        FrameLayout box = new FrameLayout(activity);
        activity.addContentView(box, new FrameLayout.LayoutParams(800, 600));
        msg.getNativeData().registerAd(box, new ArrayList<>(), null);
        controller.pause().stop().destroy();
        SDKManager.getInstance().closeYuansAD(msg.getPositionName());
        assertNull(ads.mVivoNativeAgent.showingView);
    }

    @Test
    public void natBannerIsSizedToLoadHeightAndFourFifthsOfWidth() {
        initAds();
        ADParam banner = loaded(15, "natBanner", "native-pos", "strategyType", "banner", "height", "90", "width", "300");
        FrameLayout box = new FrameLayout(activity);
        activity.addContentView(box, new FrameLayout.LayoutParams(-1, -2));
        banner.getNativeData().registerAd(new ViewBinder(box), new ArrayList<>(), null);
        // The height is taken from the "height" value, 90. The width ignores the "width" value of
        // 300 and is set to widthPixels * 8 / 10 in integer arithmetic, for example 1080 * 8 / 10
        // = 864.
        assertEquals(90, box.getLayoutParams().height);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 8 / 10, box.getLayoutParams().width);
    }

    @Test
    public void plaqueCloseButtonIsClampedAndWidthCapped() {
        initAds();
        // Pairs of given and expected close-button sizes in dp: 25 is capped at 20, 5 is raised to
        // 10, 0 falls back to 20, and 14 is kept.
        int[][] sizes = {{25, 20}, {5, 10}, {0, 20}, {14, 14}};
        for (int i = 0; i < sizes.length; i++) {
            ADParam plaque = loaded(20 + i, "natPlaque", "native-pos", "strategyType", "plaque", "openType", "plaque",
                    "closeViewSize", "" + sizes[i][0], "width", "200", "height", "150");
            FrameLayout box = new FrameLayout(activity);
            activity.addContentView(box, new FrameLayout.LayoutParams(-1, -1));
            plaque.getNativeData().registerAd(box, new ArrayList<>(), null);
            idle(100);
            View closeContainer = (View) box.findViewWithTag("close").getParent();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeContainer.getLayoutParams();
            float density = activity.getResources().getDisplayMetrics().density;
            // dp are converted as (int)(dp * density + 0.5).
            assertEquals((int) (sizes[i][1] * density + 0.5f), params.width);
            // The right margin is (20 - size) / 2 in integer dp, for example 14 gives 3 and 10
            // gives 5, so the button stays centred in a 20 dp slot.
            assertEquals((int) ((20 - sizes[i][1]) / 2 * density + 0.5f), params.rightMargin);
            assertEquals(200, box.getChildAt(0).getLayoutParams().width);
            click(box, "close");
            assertEquals(List.of("dataLoaded", "nativeLoadSuccess", "show", "openSuccess", "closed"), plaque.statuses);
        }
    }

    @Test
    public void firstNativeLoadWaitsUntilThreeSecondsAfterInit() {
        initAds();
        // initTime is set 500 ms back. After idle(2000), 2500 ms have passed and the load is still
        // held. After another 600, 3100 ms have passed, past the 3000 ms window, and it completes.
        // A second load then runs at once.
        VivoADAPI.getInstance().initTime = System.currentTimeMillis() - 500;
        ADParam yuans = loaded(30, "yuans", "native-pos");
        idle(2000);
        assertTrue(yuans.statuses.isEmpty());
        idle(600);
        assertEquals(List.of("dataLoaded", "nativeLoadSuccess"), yuans.statuses);
        ADParam second = loaded(31, "yuans", "native-pos");
        assertEquals(List.of("dataLoaded", "nativeLoadSuccess"), second.statuses);
    }

    @Test
    public void natSplashShellCountsDownAndClosesAfterFourSeconds() {
        initAds();
        ADParam splash = loaded(32, "natSplash", "native-pos", "strategyType", "splash", "openType", "splash");
        assertEquals(List.of("dataLoaded", "loadSuccess"), splash.statuses);
        ads.openAD(splash, container);
        View shell = layer("splash").getChildAt(0);
        // The shell shows the app's name and version from resources.
        assertEquals("vivo渠道", ((TextView) shell.findViewById(R.id.app_name)).getText().toString());
        assertEquals("1.0.0", ((TextView) shell.findViewById(R.id.app_version)).getText().toString());
        idle(1500);
        // After 1500 ms the close label counts down, with 3s left.
        assertEquals("跳过|3s", ((TextView) shell.findViewById(R.id.close_view)).getText().toString());
        idle(2600);
        // After 4100 ms in all the shell is detached. "show" is recorded twice, and the close is
        // reported as nativeClosed, not closed.
        assertNull(shell.getParent());
        assertEquals(List.of("dataLoaded", "loadSuccess", "selfShow", "opening", "show", "show", "openSuccess", "nativeClosed"), splash.statuses);
    }

    @Test
    public void launchNatSplashUsesLandscapeShellAndSkipCloses() {
        // Switches to landscape before init, so the launch splash uses the landscape shell.
        RuntimeEnvironment.setQualifiers("+land");
        initAds();
        ads.openSplash("native-splash-pos", "media-1", "key", "natSplash");
        idle(0);
        View shell = layer("splash").getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) shell.findViewById(R.id.app_info)).getOrientation());
        shell.findViewById(R.id.close_view).performClick();
        assertNull(shell.getParent());
        // In landscape, SELFSHOW is reported twice before LOADSUCC, and a tap on the close view
        // ends the splash with CLOSE.
        assertEquals(List.of("LOADDATA", "SELFSHOW", "SELFSHOW", "LOADSUCC", "SHOW", "CLOSE"), ADParam.splashEvents);
    }

    @Test
    public void iconLoadsOpensClosesAndFails() {
        initAds();
        ADParam icon = loaded(40, "icon", "icon-pos");
        ads.openAD(icon, container);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The icon is not in a layer; the test takes the content view's last child as the icon
        // view.
        View iconView = content.getChildAt(content.getChildCount() - 1);
        click(iconView, "ad");
        click(iconView, "close");
        ads.openAD(icon, container);
        // The icon follows the plaque pattern: click before openSuccess, close as success, and a
        // reopen fails with -18.
        assertEquals(List.of("dataLoaded", "loadSuccess", "show", "clicked", "openSuccess", "closed",
                "openFail -18 UnifiedVivoFloatIconAd is null "), icon.statuses);
        assertNull(iconView.getParent());
        ADParam bad = loaded(41, "icon", "");
        assertTrue(last(bad).startsWith("loadFail -20"));
    }

    @Test
    public void housekeepingClosesClearsAndDestroys() {
        initAds();
        ADParam icon = loaded(50, "icon", "icon-pos");
        ADParam plaque = loaded(51, "plaque", "plaque-pos");
        ADParam video = loaded(52, "video", "video-pos");
        ADParam msg = loaded(53, "msg", "native-pos");
        ads.openAD(icon, container);
        ads.closeAD(icon);
        assertEquals("closed", last(icon));
        // clearTimeOutAd on loaded but unopened ads releases them. The plaque then fails with -18,
        // while the video only ends with "closed".
        ads.clearTimeOutAd(plaque);
        ads.clearTimeOutAd(video);
        ads.openAD(plaque, container);
        ads.openAD(video, container);
        assertTrue(last(plaque).startsWith("openFail -18"));
        assertEquals("closed", last(video));
        ADParam icon2 = loaded(54, "icon", "icon-pos");
        assertNotNull(ads.mVivoIconAgent.mIconSparseArray.get(54));
        // Destroying the activity clears the native views and the icon array, but adds no status
        // to msg or icon2.
        controller.pause().stop().destroy();
        assertEquals(0, ads.mVivoNativeAgent.mNativeViews.size());
        assertEquals(0, ads.mVivoIconAgent.mIconSparseArray.size());
        assertEquals(List.of("dataLoaded", "nativeLoadSuccess"), msg.statuses);
        assertEquals(List.of("dataLoaded", "loadSuccess"), icon2.statuses);
    }

    private NativeData.MediaListener mediaListener(List<String> events) {
        // Records each media callback as a short word. Only load, start and paused are asserted
        // here.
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
