/*
 * Keeps one vivo float icon ad per ADParam id in a SparseArray and takes it from load to show to
 * close. loadIconAD builds the ad on the core activity, stores it under the id before loading, and
 * turns SDK callbacks into ADParam status calls; a failed load removes the entry. openIconAd shows
 * a stored ad on the container's activity. closeIconAd, clearTimeOutAd and onDestroy destroy the
 * ad and drop the entry, but only closeIconAd also reports open success and closed status.
 */
package com.brilavan.vivo.ADAgents;

import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.vivo.vivoutils.DataReportUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

/**
 * Holds one vivo float icon ad per ADParam id, from loadIconAD until it closes, fails or is
 * cleared.
 */
public class VivoIconAgent {

    public static final String TAG = "VivoIconAgent";
    /**
     * Keyed by ADParam id; put replaces any entry already held under the same id.
     */
    public SparseArray<UnifiedVivoFloatIconAd> mIconSparseArray = new SparseArray<UnifiedVivoFloatIconAd>();

    /**
     * Destroys and removes the ad without changing the ADParam's status. A null param does
     * nothing, and a missing id only removes nothing.
     */
    public void clearTimeOutAd(ADParam adParam) {
        if (adParam != null) {
            UnifiedVivoFloatIconAd iconAd = mIconSparseArray.get(adParam.getId());
            if (iconAd != null) {
                iconAd.destroy();
            }
            mIconSparseArray.remove(adParam.getId());
        }
    }

    public void closeIconAd(ADParam param) {
        if (param != null) {
            UnifiedVivoFloatIconAd iconAd = mIconSparseArray.get(param.getId());
            if (iconAd != null) {
                iconAd.destroy();
            }
            // openSuccess is reported before setStatusClosed, even when no ad was held for this
            // id.
            param.openSuccess();
            param.setStatusClosed();
            mIconSparseArray.remove(param.getId());
        }
    }

    public void loadIconAD(final ADParam adParam) {
        // The ADParam's code is the only ad parameter handed to the SDK builder.
        AdParams.Builder builder = new AdParams.Builder(adParam.getCode());
        UnifiedVivoFloatIconAd iconAd = new UnifiedVivoFloatIconAd(CoreManager.getInstance().getActivity(), builder.build(), new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdReady() {
                LogUtil.i("ad-vv", TAG + " loadIconAD onAdReady");
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                LogUtil.i("ad-vv", TAG + " loadIconAD onAdFailed:" + vivoAdError);
                // A load failure reports "-20" together with the SDK's own code and message.
                adParam.setStatusLoadFail("-20", "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                mIconSparseArray.remove(adParam.getId());
            }

            @Override
            public void onAdShow() {
                LogUtil.i("ad-vv", TAG + " loadIconAD onAdShow");
                adParam.onADShow();
                // Overwritten on each show, so DataReportUtil.ecpm holds the ecpm of whichever ad
                // was shown last.
                DataReportUtil.ecpm = adParam.getEcpm();
            }

            @Override
            public void onAdClick() {
                LogUtil.i("ad-vv", TAG + " loadIconAD onAdClick");
                adParam.onClicked();
            }

            @Override
            public void onAdClose() {
                LogUtil.i("ad-vv", TAG + " loadIconAD onAdClose");
                // A close from the SDK takes the same path as a close by the host, so it also
                // reports open success and closed status.
                closeIconAd(adParam);
            }
        });
        // Stored before loadAd, so openIconAd can find the ad as soon as loading starts;
        // onAdFailed removes it again.
        mIconSparseArray.put(adParam.getId(), iconAd);
        iconAd.loadAd();
    }

    /**
     * Only an icon stored by loadIconAD can be shown. Otherwise the open fails with "-18".
     */
    public void openIconAd(ADParam adParam, ADContainer container) {
        UnifiedVivoFloatIconAd iconAd = mIconSparseArray.get(adParam.getId());
        if (iconAd != null) {
            iconAd.showAd(container.getActivity());
        } else {
            adParam.openFail("-18", "UnifiedVivoFloatIconAd is null", "", "");
        }
    }

    /**
     * Destroys every held icon before clearing the array. The example's last printout reads the
     * size afterwards.
     */
    public void onDestroy() {
        for (int i = 0; i < mIconSparseArray.size(); i++) {
            mIconSparseArray.valueAt(i).destroy();
        }
        mIconSparseArray.clear();
    }
}
