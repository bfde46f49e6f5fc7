/*
 * Shows vivo banners through UnifiedVivoBannerAd. It keeps two SparseArrays keyed by ADParam id:
 * one holds the SDK banner objects and the other holds the views they deliver. loadBanner only
 * marks the param as loaded. openBanner creates and loads the banner, and its onAdReady reshapes
 * the SDK view, records it and adds it to the container. closeBanner removes only the view, while
 * clearTimeOutAd also destroys the SDK object. A single isBannerShowing flag is shared by all
 * banners.
 */
package com.brilavan.vivo.ADAgents;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAgent {

    public static final String TAG = "VivoAgent";
    public static final String AGENTNAME = "vivo";
    /**
     * Set by onAdShow and cleared by closeBanner. It is one flag for every id, so closing any
     * banner clears it.
     */
    public boolean isBannerShowing;

    /**
     * SDK banner objects. closeBanner leaves these entries in place; only clearTimeOutAd destroys
     * and removes them.
     */
    public SparseArray<UnifiedVivoBannerAd> mBannerSparseArray = new SparseArray<>();
    /**
     * Views delivered by onAdReady. Their presence is what closeBanner and onAdClose check before
     * removing anything.
     */
    public SparseArray<View> bannerSparseArray = new SparseArray<>();

    /**
     * Destroys the SDK object, detaches the view, and drops both entries, so the id no longer
     * appears in either array.
     */
    public void clearTimeOutAd(ADParam param) {
        final int id = param.getId();
        UnifiedVivoBannerAd ad = mBannerSparseArray.get(id);
        if (ad != null) ad.destroy();
        View view = bannerSparseArray.get(id);
        if (view != null) UIConmentUtil.removeView(view);
        mBannerSparseArray.remove(id);
        bannerSparseArray.remove(id);
    }

    public void closeBanner(ADParam adParam) {
        // Acts only if a view was recorded for this id. isBannerShowing is still cleared either
        // way.
        if (bannerSparseArray.get(adParam.getId()) != null) {
            final View view = bannerSparseArray.get(adParam.getId());
            bannerSparseArray.remove(adParam.getId());
            UIConmentUtil.removeView(view);
            if (adParam != null) adParam.setStatusClosed();
        }
        isBannerShowing = false;
    }

    public void loadBanner(ADParam param) {
        param.setNotPreLoadAd();//设置未缓存
        param.setStatusLoadSuccess();//更新状态
    }

    public void loadOfferWall(ADParam param) {
    }

    public void openBanner(final ADParam adParam, final ADContainer adContainer) {
        AdParams.Builder builder = new AdParams.Builder(adParam.getCode());
        // The SDK is asked to rotate the banner content every 30 seconds.
        builder.setRefreshIntervalSeconds(30);
        UnifiedVivoBannerAd adBanner = new UnifiedVivoBannerAd(adContainer.getActivity(), builder.build(),
                new UnifiedVivoBannerAdListener() {
                    @Override
                    public void onAdReady(final View view) {
                        LogUtil.i("ad-vv", TAG + " Banner load success");
                        bannerSparseArray.put(adParam.getId(), view);
                        adParam.onDataLoaded();
                        if (adContainer != null) {
                            try {
                                // Walks the SDK view tree four levels down: a RelativeLayout, then
                                // child 0 (a FrameLayout) three times, then an optional
                                // LinearLayout. A different structure ends in a ClassCastException
                                // or a null dereference, which the catch absorbs, and the view is
                                // then added unmodified.
                                if (view instanceof RelativeLayout) {
                                    RelativeLayout layout = (RelativeLayout) view;
                                    FrameLayout interaction = (FrameLayout) layout.getChildAt(0);
                                    FrameLayout contLay = (FrameLayout) interaction.getChildAt(0);
                                    FrameLayout cardInnerLay = (FrameLayout) contLay.getChildAt(0);
                                    LinearLayout cardContainer = null;
                                    if (cardInnerLay.getChildAt(0) instanceof LinearLayout) {
                                        cardContainer = (LinearLayout) cardInnerLay.getChildAt(0);
                                    }
                                    if (cardContainer instanceof LinearLayout) {
                                        FrameLayout.LayoutParams l2 = (FrameLayout.LayoutParams) cardContainer.getLayoutParams();
                                        // Wrap-content heights on the three frames, zero bottom
                                        // padding on the innermost frame, and bottom gravity with
                                        // zero margin on the card together pin the card to the
                                        // bottom edge. The card itself keeps a 10 px bottom
                                        // padding.
                                        interaction.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                        contLay.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                        cardInnerLay.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                        cardInnerLay.setPadding(cardInnerLay.getPaddingLeft(), cardInnerLay.getPaddingTop(),
                                                cardInnerLay.getPaddingRight(), 0);
                                        l2.gravity = Gravity.BOTTOM;
                                        l2.bottomMargin = 0;
                                        cardContainer.setPadding(cardContainer.getPaddingLeft(), cardContainer.getPaddingTop(),
                                                cardContainer.getPaddingRight(), 10);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Every banner is centered horizontally at the bottom of the
                            // container, at its natural size, and is added under the "natBanner"
                            // label.
                            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            bannerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            view.setLayoutParams(bannerParams);
                            adContainer.addADView(view, "natBanner");
                        }
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.i("ad-vv", TAG + " banner opened");
                        isBannerShowing = true;
                        if (adParam != null) {
                            adParam.onADShow();
                            adParam.openSuccess();
                        }
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        LogUtil.i("ad-vv", TAG + " banner load fail::" + vivoAdError);
                        // Failure is reported with the fixed code "-20" plus the SDK's own error
                        // code and message.
                        if (adParam != null) adParam.openFail("-20", "", vivoAdError.getCode() + "", vivoAdError.getMsg());
                    }

                    @Override
                    public void onAdClick() {
                        LogUtil.i("ad-vv", TAG + " Banner clicked");
                        if (adParam != null) adParam.onClicked();
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.i("ad-vv", TAG + " Banner closed");
                        // Skipped when the view was never recorded or a close already cleared the
                        // flag, so a repeated close does not remove the view twice.
                        if (bannerSparseArray.get(adParam.getId()) != null && isBannerShowing) {
                            closeBanner(adParam);
                        }
                    }
                });
        // Stored before loadAd so that clearTimeOutAd can destroy the banner even if no callback
        // ever fires.
        mBannerSparseArray.put(adParam.getId(), adBanner);
        adBanner.loadAd();
    }

    public void openOfferWall(ADParam param) {
    }
}
