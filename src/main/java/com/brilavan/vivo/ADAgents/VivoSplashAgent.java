/*
 * Fetches and displays splash ads in two modes: tracked, for an ADParam with a real id, and
 * self-managed, when the param is null or its id is -1. Tracked ads report through the ADParam
 * methods and are placed in the given container. Self-managed ads report through
 * ADParam.splashTrack and draw into the SDK manager's "splash" layout. loadSplash delays only the
 * first fetch until at least 3 s after the ad SDK's init time. fetchSplashAD then builds the ad
 * with a listener that opens it on ready and closes it on skip, time over or failure. Ready views
 * are kept per id so openSplash can show them again, and closeAd removes them and empties the
 * splash layout.
 */
package com.brilavan.vivo.ADAgents;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.vivo.vivoutils.VivoADAPI;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

public class VivoSplashAgent {

    public static final String TAG = "VivoSplashAgent -- ";
    /**
     * True only until the first loadSplash call, which alone applies the init delay.
     */
    public boolean isFirstTime = true;
    public UnifiedVivoSplashAd vivoSplashAd;
    /**
     * Ready view of the self-managed mode; openAd adds this field, not its argument, to the splash
     * layout, and closeAd always resets it to null.
     */
    public View mAdView = null;
    /**
     * Ready views of tracked params, keyed by param id, filled in onAdReady and emptied in
     * closeAd.
     */
    public SparseArray<View> mAdViewArray = new SparseArray<View>();

    private void fetchSplashAD(final Activity activity, final String posId, final ADParam adParam, final ADContainer container) {
        // In self-managed mode a placeholder splash view from ConfigVigame fills the splash layout
        // while the ad loads.
        if (adParam == null || adParam.getId() == -1) {
            View adView = ConfigVigame.getInstance().createSplashView(activity, ConfigVigame.getInstance().isBlackFirst());
            SDKManager.getInstance().getLayout("splash").addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        LogUtil.d("ad-vv", TAG + " splash load adid=" + (adParam != null ? adParam.getId() : -1));
        AdParams.Builder builder = new AdParams.Builder(posId);
        // The fetch times out after 3000 ms.
        builder.setFetchTimeout(3000);
        // Orientation 2 is requested when the screen is not portrait and 1 when it is, judged from
        // the activity at fetch time.
        if (!UIConmentUtil.isScreenPortrait(activity)) {
            builder.setSplashOrientation(2);
        } else {
            builder.setSplashOrientation(1);
        }
        vivoSplashAd = new UnifiedVivoSplashAd(activity, new UnifiedVivoSplashAdListener() {
            @Override
            public void onAdShow() {
                LogUtil.d("ad-vv", TAG + " splash onAdShow");
                if (adParam != null && adParam.getId() != -1) {
                    adParam.onADShow();
                } else {
                    ADParam.splashTrack("vivo",
                            ADParam.EVENTStatus.SELFSHOW,
                            posId);
                }

            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.d("ad-vv", TAG + " splash onAdFailed -- code=" + vivoAdError.getCode() + " msg=" + vivoAdError.getMsg());
                if (adParam != null && adParam.getId() != -1) {
                    adParam.openFail("-20", "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                } else {
                    ADParam.splashTrack("vivo",
                            ADParam.EVENTStatus.LOADFAIL,
                            posId);
                }
                // A failure ends the splash the same way a skip or time over does.
                closeAd(posId, adParam);
            }

            @Override
            public void onAdReady(View adView) {
                LogUtil.d("ad-vv", TAG + " splash onAdReady");
                if (adParam != null && adParam.getId() != -1) {
                    // The view is stored before it is opened, so openSplash can show it again and
                    // closeAd can find it.
                    mAdViewArray.put(adParam.getId(), adView);
                    adParam.onDataLoaded();
                    openAd(adView, adParam, container);
                } else {
                    // mAdView must be set before openAd runs, since a null container makes openAd
                    // add mAdView to the splash layout.
                    mAdView = adView;
                    ADParam.splashTrack("vivo",
                            ADParam.EVENTStatus.LOADDATA,
                            posId);
                    openAd(adView, adParam, null);
                }
            }

            @Override
            public void onAdClick() {
                LogUtil.d("ad-vv", TAG + " splash onADClicked");
                if (adParam != null && adParam.getId() != -1) {
                    adParam.onClicked();
                } else {
                    ADParam.splashTrack("vivo",
                            ADParam.EVENTStatus.CLICKED,
                            posId);
                }
            }

            @Override
            public void onAdSkip() {
                LogUtil.d("ad-vv", TAG + " splash onAdSkip");
                if (adParam != null && adParam.getId() != -1) {
                    // A skip counts as a successful open; in self-managed mode it is recorded as
                    // both LOADSUCC and SHOW.
                    adParam.openSuccess();
                } else {
                    ADParam.splashTrack("vivo",
                            ADParam.EVENTStatus.LOADSUCC,
                            posId);
                    ADParam.splashTrack("vivo",
                            ADParam.EVENTStatus.SHOW,
                            posId);
                }
                closeAd(posId, adParam);
            }

            @Override
            public void onAdTimeOver() {
                LogUtil.d("ad-vv", TAG + " splash onAdTimeOver");
                if (adParam != null && adParam.getId() != -1) {
                    // Time over is handled exactly like a skip.
                    adParam.openSuccess();
                } else {
                    ADParam.splashTrack("vivo",
                            ADParam.EVENTStatus.LOADSUCC,
                            posId);
                    ADParam.splashTrack("vivo",
                            ADParam.EVENTStatus.SHOW,
                            posId);
                }
                closeAd(posId, adParam);
            }

        }, builder.build());

        vivoSplashAd.loadAd();
    }

    /**
     * Tracked params have their stored view dropped and are marked closed, while self-managed
     * splashes record CLOSE. Either way the splash layout is emptied and mAdView ends up null.
     */
    private void closeAd(final String posId, final ADParam params) {
        LogUtil.d("ad-vv", "VivoSplashAgent --  splash toNextActivity");
        if (params != null && params.getId() != -1) {
            mAdView = mAdViewArray.get(params.getId());
            mAdViewArray.remove(params.getId());
            params.setStatusClosed();
        } else {
            ADParam.splashTrack("vivo",
                    ADParam.EVENTStatus.CLOSE,
                    posId);
        }
        SDKManager.getInstance().getLayout("splash").removeAllViews();
        mAdView = null;
    }

    /**
     * The splash layout is emptied first so at most one splash view is in it. A tracked param with
     * a container has its view added to the container. Any other case, including a tracked param
     * with a null container, adds mAdView to the layout. Any exception from addView is printed and
     * swallowed so the splash flow carries on.
     */
    private void openAd(View adView, ADParam adParam, ADContainer container) {
        LogUtil.i("ad-vv", TAG + " -- openad adid：" + (adParam != null ? adParam.getId() : -1));
        SDKManager.getInstance().getLayout("splash").removeAllViews();
        if (adParam != null && container != null) {
            container.addADView(adView, "splash");
        } else {
            if (mAdView != null) {
                try {
                    SDKManager.getInstance().getLayout("splash").addView(mAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.i("ad-vv", TAG + " -- openad adview is null");
            }
        }
    }

    public void loadSplash(final String posId, final ADParam params, final ADContainer container) {

        if (isFirstTime) {
            LogUtil.d("ad-vv", "VivoSplashAgent --  It's the first time to loadAD, delay 3s");
            isFirstTime = false;
            long startTimeStamp = VivoADAPI.getInstance().getInitTime();
            // Example: init at time T and this call at T+1200 ms gives 1200, so the fetch is
            // posted 1800 ms later. Zero, negative or 3000+ values fetch at once.
            long initSpace = System.currentTimeMillis() - startTimeStamp;
            // wait until 3 seconds have passed since SDK init
            if (initSpace < 3000 && initSpace > 0) {
                HandlerUtil.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        LogUtil.d("ad-vv", "VivoSplashAgent --  5s gone, loadVivoMsgPlaque");
                        // The activity is read when the delayed task runs, not when it was posted.
                        fetchSplashAD(CoreManager.getInstance().getActivity(), posId, params, container);
                    }
                }, 3000 - initSpace);
            } else {
                fetchSplashAD(CoreManager.getInstance().getActivity(), posId, params, container);
            }
        } else {
            fetchSplashAD(CoreManager.getInstance().getActivity(), posId, params, container);
        }
    }

    /**
     * Shows a view already stored by onAdReady; if none is stored for this id, the param gets a
     * "-18" load failure.
     */
    public void openSplash(ADParam adParam, ADContainer container) {
        View adView = mAdViewArray.get(adParam.getId());
        if (adView != null) {
            openAd(adView, adParam, container);
        } else {
            adParam.setStatusLoadFail("-18", "ad view is null", "", "");
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Does nothing; stored splash views are only dropped in closeAd.
     */
    public void clearTimeOutAd(ADParam param) {

    }
}
