/*
 * Loads and shows interstitial ads, one per ADParam, keyed by the param's id. loadIntersitial
 * builds the ad object and wires its callbacks to the ADParam status methods. It then stores the
 * ad in the sparse array and starts loading. openIntersitial later looks the ad up by the same id
 * and shows it, so it only succeeds between a load and the removal of that entry. The entry is
 * removed on close, load failure, video error or timeout clearing. A type of "plaque" uses the
 * plain load and show calls; any other type uses the video variants.
 */
package com.brilavan.vivo.ADAgents;

import android.text.TextUtils;
import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.vivo.vivoutils.DataReportUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class VivoPlaqueAgent {

    public static final String TAG = "VivoPlaqueAgent";
    /**
     * Maps an ADParam id to the ad built for it; a second load with the same id replaces the
     * earlier ad.
     */
    public SparseArray<UnifiedVivoInterstitialAd> mInterstitialSparseArray = new SparseArray<UnifiedVivoInterstitialAd>();
    /**
     * Drops the stored ad, so a later openIntersitial for this id reports "-18"; a null param is
     * ignored.
     */
    public void clearTimeOutAd(ADParam adParam) {
        if(adParam != null){
            mInterstitialSparseArray.remove(adParam.getId());
        }
    }
    /**
     * A close is reported as a successful open before the param is marked closed, and the stored
     * ad is then forgotten.
     */
    public void closeIntersitial(ADParam param){
        if(param!=null){
            param.openSuccess();
            param.setStatusClosed();
            mInterstitialSparseArray.remove(param.getId());
        }
    }
    public void loadIntersitial(final ADParam adParam) {
        String code = adParam.getCode();
        AdParams.Builder builder = new AdParams.Builder(code);
        // The ad is bound to whatever activity CoreManager reports at load time; every callback
        // below works on the captured adParam.
        final UnifiedVivoInterstitialAd unifiedVivoInterstitialAd = new UnifiedVivoInterstitialAd(CoreManager.getInstance().getActivity(), builder.build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.i("ad-vv", TAG + " loadIntersitial onAdReady");
                if(adParam != null){
                    adParam.onDataLoaded();
                    adParam.setStatusLoadSuccess();
                }
            }

            @Override
            public void onAdShow() {
                LogUtil.i("ad-vv", TAG + " loadIntersitial onAdReady");
                if(adParam != null){
                    adParam.onADShow();
                }

                // The param's ecpm goes into a static field shared with the reward video agent, so
                // it holds the value of whichever ad was shown last.
                DataReportUtil.ecpm = adParam.getEcpm();
                LogUtil.d("ad-vv", "ecpm: " + DataReportUtil.ecpm);
            }

            @Override
            public void onAdClick() {
                LogUtil.i("ad-vv", TAG + " loadIntersitial onAdClick");
                if(adParam != null){
                    adParam.onClicked();
                }
            }

            @Override
            public void onAdClose() {
                LogUtil.i("ad-vv", TAG + " loadIntersitial onAdClose");
                if(adParam != null){
                    closeIntersitial(adParam);
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.i("ad-vv", TAG+" loadIntersitial onAdFailed:" + vivoAdError.toString());
                if(adParam != null){
                    // Load failures report "-20" with the ad SDK's code turned into a string and
                    // its message; dropping the entry makes a later open fail with "-18".
                    adParam.setStatusLoadFail("-20", "", vivoAdError.getCode()+"", vivoAdError.getMsg());
                    mInterstitialSparseArray.remove(adParam.getId());
                }

            }

        });
        // Only a video error changes state here: the open fails, the param is closed and its entry
        // removed; the other callbacks just log.
        unifiedVivoInterstitialAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                LogUtil.d("ad-vv", TAG + "openIntersitial onVideoStart");
            }

            @Override
            public void onVideoPlay() {
                LogUtil.d("ad-vv", TAG + "openIntersitial onVideoPlay");
            }

            @Override
            public void onVideoPause() {
                LogUtil.d("ad-vv", TAG + "openIntersitial onVideoPause");
            }

            @Override
            public void onVideoCompletion() {
                LogUtil.d("ad-vv", TAG + "openIntersitial onVideoCompletion");
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                LogUtil.d("ad-vv", TAG + "openIntersitial onVideoError code:"+vivoAdError.getCode()+" msg:"+vivoAdError.getMsg());
                if(adParam != null){
                    adParam.openFail("", vivoAdError.getMsg());
                    adParam.setStatusClosed();
                    mInterstitialSparseArray.remove(adParam.getId());
                }
            }

            @Override
            public void onVideoCached() {
                LogUtil.d("ad-vv", TAG + "openIntersitial onVideoCached");
            }
        });
        // The entry is stored before loading starts, so a failure callback has an existing entry
        // to remove rather than one that is put back afterwards.
        mInterstitialSparseArray.put(adParam.getId(), unifiedVivoInterstitialAd);
        // TextUtils.equals treats a null type as unequal, so a param without a type loads as
        // video.
        if(TextUtils.equals(adParam.getType(), "plaque")){
            unifiedVivoInterstitialAd.loadAd();
        }else{
            unifiedVivoInterstitialAd.loadVideoAd();
        }
    }

    public void openIntersitial(ADParam adParam, ADContainer container) {
        LogUtil.d("ad-vv", TAG+"openIntersitial .paramId="+adParam.getId());
        // The lookup uses the same id as loadIntersitial; a missing entry means the load was never
        // made, failed, timed out or the ad already closed.
        UnifiedVivoInterstitialAd unifiedVivoInterstitialAd = mInterstitialSparseArray.get(adParam.getId());
        if (unifiedVivoInterstitialAd != null) {
            if(TextUtils.equals(adParam.getType(), "plaque")){
                unifiedVivoInterstitialAd.showAd();
            }else{
                // Video interstitials are shown in the container's activity, not the one used at
                // load time.
                unifiedVivoInterstitialAd.showVideoAd(container.getActivity());
            }
        } else {
            if(adParam != null){
                adParam.openFail("-18", "UnifiedVivoInterstitialAd is null", "", "");
            }
        }
    }

}
