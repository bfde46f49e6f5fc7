/*
 * Loads and shows rewarded video ads, keyed by ADParam id. loadNewVideo creates the ad with the
 * application context, stores it in newVideoMap and starts loading. openNewVideo looks the ad up
 * by the same id, resets the reward flag, attaches a media listener and shows it in the
 * container's activity. The reward flag isNewVideoComplete is shared by every ad of this agent.
 * onRewardVerify sets it, and closeVideo reads it to report either success or a "-17" failure.
 */
package com.brilavan.vivo.ADAgents;

import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.vivo.vivoutils.DataReportUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

public class VivoVideoAgent {

    public static final String TAG = "VivoVideoAgent";
    public boolean isVideoComplete = false;
    public int videoShowid = -1;
    /**
     * Set only by onRewardVerify and cleared by each openNewVideo; closeVideo decides success from
     * it.
     */
    public boolean isNewVideoComplete = false;
    public SparseArray<UnifiedVivoRewardVideoAd> newVideoMap = new SparseArray<UnifiedVivoRewardVideoAd>();
    public ADParam videoOpenParam;

    /**
     * Example: if the user closes the video before the SDK verifies the reward, the flag is still
     * false and the param gets openFail "-17". Either way it is then closed and its stored ad
     * forgotten.
     */
    public void closeVideo(ADParam param) {

        if (isNewVideoComplete) {
            param.openSuccess();
        } else {
            param.openFail("-17", "The video didn't finish", "", "");
        }

        param.setStatusClosed();
        newVideoMap.remove(param.getId());
    }

    /**
     * Forgets the stored ad so a later openNewVideo for this id fails with "-18".
     */
    public void clearTimeOutAd(ADParam param) {
        newVideoMap.remove(param.getId());
    }

    /**
     * Returns false, so back presses are never consumed here.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void loadNewVideo(final ADParam param) {
        AdParams.Builder builder = new AdParams.Builder(param.getCode());
        // The ad is created with the application context; the activity is only supplied when it is
        // shown.
        final UnifiedVivoRewardVideoAd unifiedVivoRewardVideoAd = new UnifiedVivoRewardVideoAd(SDKManager.getInstance().getApplication(), builder.build(), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.i("ad-vv", TAG + " NewVideo load success.paramId=" + param.getId());
                param.onDataLoaded();
                param.setStatusLoadSuccess();
            }

            @Override
            public void onAdShow() {
                LogUtil.i("ad-vv", TAG + " NewVideo onAdShow");
                param.onADShow();
                DataReportUtil.ecpm = param.getEcpm();
                LogUtil.d("ad-vv", "ecpm: " + DataReportUtil.ecpm);
            }

            @Override
            public void onAdClick() {
                LogUtil.i("ad-vv", TAG + " NewVideo onAdClick");
                param.onClicked();
            }

            @Override
            public void onRewardVerify() {
                isNewVideoComplete = true;
            }

            @Override
            public void onAdClose() {
                LogUtil.i("ad-vv", TAG + " NewVideo onAdClose");
                closeVideo(param);

            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.i("ad-vv", TAG + " NewVideo load fail:" + vivoAdError.getCode() + " " + vivoAdError.getMsg());
                // Load failures report "-20" with the SDK code as a string and its message.
                param.setStatusLoadFail("-20", "", "" + vivoAdError.getCode(), vivoAdError.getMsg());
            }
        });

        newVideoMap.put(param.getId(), unifiedVivoRewardVideoAd);
        unifiedVivoRewardVideoAd.loadAd();
    }

    public void openNewVideo(final ADParam param, ADContainer container) {
        // Cleared before showing so a reward verified for an earlier video does not count for this
        // one.
        isNewVideoComplete = false;
        LogUtil.d("ad-vv", TAG + " Open newVideo .paramId=" + param.getId());
        final UnifiedVivoRewardVideoAd unifiedVivoRewardVideoAd = newVideoMap.get(param.getId());
        if (unifiedVivoRewardVideoAd != null) {
            // A new media listener is attached on every open, replacing any earlier one for this
            // ad.
            unifiedVivoRewardVideoAd.setMediaListener(new MediaListener() {
                @Override
                public void onVideoStart() {
                    LogUtil.i("ad-vv", TAG + " NewVideo onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    LogUtil.i("ad-vv", TAG + " NewVideo onVideoPause....");
                }

                @Override
                public void onVideoPlay() {
                    LogUtil.i("ad-vv", TAG + " NewVideo onVideoPlay....");
                }

                @Override
                public void onVideoCompletion() {
                    LogUtil.i("ad-vv", TAG + " NewVideo onVideoCompletion");
                    LogUtil.i("ad-vv", TAG + " Video completed.paramId=" + param.getId());
                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {
                    LogUtil.i("ad-vv", TAG + " NewVideo onVideoError:" + vivoAdError.toString());
                    // A playback error fails the open and closes the param right away.
                    param.openFail("-20", "", vivoAdError.getCode() + " ", vivoAdError.getMsg());
                    param.setStatusClosed();
                }

                @Override
                public void onVideoCached() {
                }
            });
            // Shown in the container's activity; the ad object is still stored until closeVideo or
            // clearTimeOutAd removes it.
            unifiedVivoRewardVideoAd.showAd(container.getActivity());
        } else {
            // No stored ad for this id: the open fails with "-18" and the param is closed.
            param.openFail("-18", "UnifiedVivoRewardVideoAd is null", "", "");
            param.setStatusClosed();
        }
    }

}
