/*
 * Loads, places and tears down vivo native express (template) ads for every strategy type,
 * including a self-built splash screen. loadMsg holds back the first load until 3 seconds after
 * SDK init; loadModelMsg then takes a width from getModelSize and starts the SDK load with a
 * NativeExpressAdListener. That listener fills mNativeViews and mSizes by ADParam id, or
 * splashView for id -1. Register listeners later call register, which sizes banner containers,
 * adjusts plaque close buttons and widths after layout, and saves landscape widths for later
 * loads. Close, timeout and destroy paths destroy views and remove them from the maps.
 */
package com.brilavan.vivo.ADAgents;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.vivo.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.vivo.vivoutils.VivoADAPI;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.HashMap;

public class VivoNativeMAgent {
    public final String TAG = "VivoNativeMAgent";
    /**
     * Express views keyed by ADParam id, filled in onAdReady and emptied by close, timeout
     * handling and onDestroy; splash loads with id -1 use splashView instead.
     */
    public SparseArray<VivoNativeExpressView> mNativeViews = new SparseArray<>();
    /**
     * Load sizes keyed by ADParam id; register reads this height for banner containers.
     */
    public SparseArray<Size> mSizes = new SparseArray<>();
    /**
     * The view placed last; onResume and onPause forward to it, and the close listener clears it.
     */
    public VivoNativeExpressView showingView;
    /**
     * Cleared by the first loadMsg call, so only that call is checked for the post-init delay.
     */
    public boolean isFirstTime = true;
    /**
     * Display size in pixels, read once at construction and used for default widths and the banner
     * container width.
     */
    public Size size;

    public VivoNativeMAgent() {
        size = DeviceUtil.getDisplaySize(CoreManager.getInstance().getApplication());
    }

    /**
     * Id of the ad last placed through the register listeners; it starts at -2, so neither a real
     * id nor the splash id -1 matches at first.
     */
    public int showAdId = -2;
    public int backCount = 0;

    private boolean isVivoAd(ViewGroup viewGroup) {
        return true;
    }

    /**
     * Binder from the latest ViewRegisterListener call.
     */
    public ViewBinder mViewBinder;
    public ViewGroup mClickView;

    /**
     * Places a registered express view. For the banner strategy the container takes the stored
     * load height and 80% of the display width, so a 1080 px display gives 864 px. It then waits
     * for a layout pass in which the view's parent is larger than 1x1 before adjusting the plaque
     * close button and width. The listener removes itself only on that pass, so earlier zero-size
     * passes leave it attached.
     */
    final void register(final VivoNativeExpressView nativeView, final ViewGroup viewGroup,
                  final ADParam adParam) {
        backCount = 0;
        FrameLayout layout = SDKManager.getInstance().getLayout(adParam.getOpenType());
        if (layout != null) {
            LogUtil.d("ad-vv", "layout is not null and openType is :" + adParam.getOpenType());
        }
        // Recorded before any layout work, so pause and resume reach the view even if the layout
        // steps below never run.
        showingView = nativeView;

        if(TextUtils.equals(adParam.getValue("strategyType"),"banner")) {
            ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.height = mSizes.get(adParam.getId()).getHeight();
            params.width = size.getWidth() * 8 / 10;
            viewGroup.setLayoutParams(params);
        } else if (nativeView.getLayoutParams() == null) {
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        nativeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    View parent = (View) nativeView.getParent();
                    // A parent of 0 or 1 px means layout has not settled; returning here keeps the
                    // listener for the next pass.
                    if (parent == null || parent.getWidth() <= 1 || parent.getHeight() <= 1) {
                        return;
                    }
                    nativeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = parent.getWidth();
                    int height = parent.getHeight();
                    LogUtil.i("ad-vv", "VivoNativeMAgent register strategyType:" + adParam.getValue("strategyType") + " -- width:" + width + " -- height:" + height);
                    // The plaque adjustments run only once the express view holds rendered content
                    // two levels deep.
                    if (nativeView.getChildCount() > 0) {
                        View childAt = nativeView.getChildAt(0);
                        if (childAt != null && childAt instanceof ViewGroup) {
                            View childAt0 = ((ViewGroup) childAt).getChildAt(0);
                            if (childAt0 != null) {
                                if (TextUtils.equals(adParam.getValue("strategyType"),"plaque")) {
                                    RelativeLayout closeView = getCloseView(nativeView);
                                    if (closeView != null) {
                                        ViewGroup.LayoutParams params = closeView.getLayoutParams();
                                        if (params instanceof LinearLayout.LayoutParams) {
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                                            // The configured closeViewSize in dp is clamped to
                                            // 10..20, with 0 (unset) meaning 20: 30 becomes 20, 5
                                            // becomes 10 and 14 stays 14.
                                            int closeViewSize = SDKManager.getInstance().getAdParam(adParam.getId()).getIntValue("closeViewSize");
                                            if (closeViewSize > 20 || closeViewSize == 0) {
                                                closeViewSize = 20;
                                            }else if(closeViewSize < 10){
                                                closeViewSize = 10;
                                            }
                                            layoutParams.width = layoutParams.height = DipUtils.dip2px(CoreManager.getInstance().getApplication(), closeViewSize);
                                            LogUtil.d("ad-vv", "插屏样式关闭按钮 "+closeViewSize);
                                            layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                            // The right margin is half of what the button lost
                                            // from 20dp, so 14dp gives a 3dp margin and the
                                            // button's center stays about where a 20dp button's
                                            // center would be.
                                            layoutParams.rightMargin = DipUtils.dip2px(CoreManager.getInstance().getApplication(), (20 - closeViewSize) / 2);
                                        }
                                        // Padding is cleared and the first child centered so the
                                        // icon sits in the middle of the resized container.
                                        closeView.setPadding(0, 0, 0, 0);
                                        if (closeView.getChildCount() > 0) {
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeView.getChildAt(0).getLayoutParams();
                                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        }
                                    }

                                    // Plaque width cap: the load width, or the display's shorter
                                    // side if getModelSize throws, e.g. on a non-numeric "width".
                                    int vivoMsgPlaqueSize;
                                    try {
                                        vivoMsgPlaqueSize = getModelSize(adParam).getWidth();
                                    } catch (Exception e) {
                                        vivoMsgPlaqueSize = Math.min(size.getHeight(), size.getWidth());
                                    }

                                    // The width is only ever reduced: a parent width of 1200 with
                                    // a cap of 960 sets the view to 960, and 960 is also the value
                                    // saved below.
                                    if (width > vivoMsgPlaqueSize) {
                                        ViewGroup.LayoutParams layoutParams = nativeView.getLayoutParams();
                                        layoutParams.width = vivoMsgPlaqueSize;
                                        nativeView.setLayoutParams(layoutParams);
                                        width = vivoMsgPlaqueSize;
                                    }
                                }
                            }
                        }
                    }
                    // In landscape only, the measured width is stored per strategy type;
                    // getModelSize uses it for later loads that have no configured width and
                    // height.
                    if(!UIConmentUtil.isScreenPortrait(CoreManager.getInstance().getActivity())) {
                        setModelMsgWidth(adParam.getValue("strategyType"), width);
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Reports whether a download ad's package is not installed yet. A code's entry is removed on
     * the first lookup with a non-empty package name, so a second call for the same code returns
     * false. Codes absent from the map, empty names and exceptions also give false.
     */
    private boolean getIsDownloadType(String code, HashMap<String, String> downLoadMap) {
        if (downLoadMap.containsKey(code)) {
            try {
                String packageName = downLoadMap.get(code);
                LogUtil.d("ad-vv","dfd  "+packageName);
                if (!TextUtils.isEmpty(packageName)) {
                    boolean packageExist = Utils.isPackageExist(CoreManager.getInstance().getContext(), packageName);
                    downLoadMap.remove(code);
                    return !packageExist;
                }
            } catch (Exception e) {
            }
        } else {
            LogUtil.d("ad-vv", "广告主信息没有包含这个code");
        }
        return false;
    }

    /**
     * Non-positive heights are stored as 180; the value is kept per strategy type and read back by
     * getModelSize.
     */
    private void setModelMsgHeight(String strategyType, int height){
        if(height <= 0) {
            height = 180;
        }
        SPUtil.setInt(strategyType, "yuansHeight", height);
    }

    /**
     * Non-positive widths are stored as 240, so getModelSize never reads back a saved zero width.
     */
    private void setModelMsgWidth(String strategyType, int width){
        if(width <= 0) {
            width = 240;
        }
        SPUtil.setInt(strategyType, "yuansWidth", width);
    }

    /**
     * Works out the pixel load size for a strategy type, treating an empty type as yuans.
     * Configured width and height are used only when both are set and non-zero. Otherwise both
     * come from saved values, then from per-type defaults, and the result is written back into the
     * param as yuanswidth and yuansheight. parseInt throws on a non-numeric width or height.
     */
    private Size getModelSize(ADParam adParam){
        String type = adParam.getValue("strategyType");
        if(TextUtils.isEmpty(type)) {
            type = "yuans";
        }

        int width = 0;
        int height = 0;
        if(!TextUtils.isEmpty(adParam.getValue("width"))) {
            width = Integer.parseInt(adParam.getValue("width"));
        }
        if(!TextUtils.isEmpty(adParam.getValue("height"))) {
            height = Integer.parseInt(adParam.getValue("height"));
        }
        // If either value is missing, both are replaced: a configured width of 300 with no height
        // is dropped in favor of the saved or default pair.
        if(width == 0 || height == 0) {
            width = SPUtil.getInt(type, "yuansWidth", 0);
            height = SPUtil.getInt(type, "yuansHeight", 0);

            if (width == 0) {
                if (TextUtils.equals(type, "banner")) {
                    // For banner the width is 95% of the shorter display side, so a 1080x2340
                    // display gives 1026.
                    width = Math.min(size.getHeight(), size.getWidth()) * 19 / 20;
                } else if(TextUtils.equals(type, "plaque")) {
                    width = Math.min(size.getHeight(), size.getWidth());
                } else if(TextUtils.equals(type, "splash")) {
                    width = size.getWidth();
                }else {
                    // Other types fall back to a fixed dp width, narrower in landscape.
                    if (UIConmentUtil.isScreenPortrait(CoreManager.getInstance().getActivity())) {
                        width = DipUtils.dip2px(CoreManager.getInstance().getActivity(), 240.0f);
                    } else {
                        width = DipUtils.dip2px(CoreManager.getInstance().getActivity(), 200.0f);
                    }
                }
            }
            if (height == 0) {
                if (TextUtils.equals(type, "banner")) {
                    height = DipUtils.dip2px(CoreManager.getInstance().getActivity(), 100.0f);
                } else {
                    // Non-banner heights use a 4:3 ratio to the width, so a width of 1080 gives a
                    // height of 810.
                    height = width * 3 / 4;
                }
            }

            adParam.setValue("yuanswidth",""+width);
            adParam.setValue("yuansheight",""+height);
        }
        LogUtil.i("ad-vv", "VivoNativeMAgent getModelSize strategyType:" + type + " -- width:" + width + " -- height:" + height);
        return new Size(width, height);
    }

    /**
     * Only the first call checks the SDK init time. If init happened less than 3 s ago, the load
     * is posted for the time remaining, so a call 1200 ms after init waits 1800 ms. Later calls,
     * and a first call whose gap is not positive or is already 3 s or more, load at once.
     */
    public void loadMsg(final ADParam adParam) {
        LogUtil.i("ad-vv", "VivoNativeMAgent loadMsg adParam:" + adParam.getId());
        if (isFirstTime) {
            LogUtil.d("ad-vv","VivoNativeMAgent It's the first time to loadAD, delay 5s");
            isFirstTime = false;
            long initTime = VivoADAPI.getInstance().getInitTime();
            long initSpace = System.currentTimeMillis() - initTime;
            if (initSpace < 3000 && initSpace > 0) {
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("ad-vv", "VivoNativeMAgent 5s gone, loadVivoMsgPlaque");
                        loadModelMsg(adParam);
                    }
                }, 3000 - initSpace);
                return;
            }
        }
        loadModelMsg(adParam);
    }

    /**
     * Starts one SDK load. The pixel width from getModelSize is converted to dp for the request,
     * and the same pixel size goes to the listener, which stores it for register. Each call builds
     * its own ad object and a listener bound to this param and size.
     */
    private void loadModelMsg(final ADParam adParam) {
        LogUtil.i("ad-vv", "VivoNativeMAgent loadModelMsg code:" + adParam.getCode());
        AdParams.Builder builder = new AdParams.Builder(adParam.getCode());
        Size size = getModelSize(adParam);
        int w = DipUtils.px2dip(CoreManager.getInstance().getApplication(), size.getWidth());
        LogUtil.d("ad-vv", "with : " + w);
        builder.setNativeExpressWidth(w);
        builder.setVideoPolicy(1);
        UnifiedVivoNativeExpressAd unifiedVivoNativeExpressAd = new UnifiedVivoNativeExpressAd(CoreManager.getInstance().getActivity(), builder.build(), new NativeExpressAdListener(this,adParam,size));
        unifiedVivoNativeExpressAd.loadAd();
    }

    /**
     * 移除超时或失败的广告实例
     */
    public void clearTimeOutAd(ADParam adParam){
        if(adParam.getId() == -1) {
            if(splashView != null) {
                splashView.destroy();
                splashView = null;
                splashViewGroup = null;
                SDKManager.getInstance().getLayout("splash").removeAllViews();
            }
        }else {
            VivoNativeExpressView view = mNativeViews.get(adParam.getId());
            if(view != null){
                view.destroy();
                mNativeViews.remove(adParam.getId());
            }
        }
    }

    /**
     * Destroys each view held in mNativeViews, skipping null entries, and then empties the map;
     * only that map is handled here.
     */
    public void onDestroy() {
        for (int i=0;i<mNativeViews.size();i++) {
            VivoNativeExpressView view = mNativeViews.valueAt(i);
            if(view != null) {
                view.destroy();
            }
        }
        mNativeViews.clear();
    }

    /**
     * onAdShow stores the last reported id in lastShowId and ignores a repeat for the same id.
     */
    public int lastShowId = 0;
    public int lastClickId = 0;

    /**
     * Forwards activity resume to the view placed last; any Throwable from the SDK call is caught
     * and printed.
     */
    public void onResume() {
        if (showingView != null) {
            LogUtil.i("ad-vv", "VivoNativeMAgent onResume");
            try {
                showingView.resume();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause() {
        if (showingView != null) {
            LogUtil.i("ad-vv","VivoNativeMAgent videoView onPause");
            showingView.pause();
        }
    }

    /**
     * Inflated splash screen around the express view; replaced on each openSplash and removed in
     * closeSplash.
     */
    public ViewGroup splashViewGroup;
    /**
     * Express view of a splash load with id -1, set in onAdReady before openSplash reads it.
     */
    public VivoNativeExpressView splashView;
    /**
     * Countdown of the open splash screen; closeSplash cancels it.
     */
    public CountDownTimer countDownTimer;

    /**
     * Shows a loaded splash. It uses splashView for id -1, or otherwise the view stored for the
     * id, and builds a portrait or landscape splash layout around it with the app's name, version
     * and icon. It then reports the show, registers the view, adds the layout to the given
     * container or to SDKManager's splash slot, and starts the countdown. A missing view is
     * reported as a load or open failure and nothing is shown.
     */
    public void openSplash(final ADParam adParam, ADContainer adContainer) {
        VivoNativeExpressView nativeExpressView = adParam.getId() == -1 ? splashView : mNativeViews.get(adParam.getId());
        if (nativeExpressView == null) {
            if (adParam.getId() == -1) {
                ADParam.splashTrack("vivo", ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
            } else {
                adParam.openFail("-19", "VivoNativeExpressView is null", "", "");
            }
            return;
        }

        final Context context = CoreManager.getInstance().getApplication();
        // A splash screen left from an earlier call is detached before a new one is inflated.
        if (splashViewGroup != null) {
            UIConmentUtil.removeView(splashViewGroup);
        }
        if (DeviceUtil.isScreanLandScape(context)) {
            splashViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.vivo_splash_land, null);
        } else {
            splashViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.vivo_splash, null);
        }
        RatioFrameLayout mediaViewContainer = splashViewGroup.findViewById(R.id.fl_mediaViewContainer);
        mediaViewContainer.setScreenOrientation(0);
        TextView title = splashViewGroup.findViewById(R.id.app_name);
        TextView desc = splashViewGroup.findViewById(R.id.app_version);
        ImageView iconView = splashViewGroup.findViewById(R.id.app_icon);
        final TextView closeView = splashViewGroup.findViewById(R.id.close_view);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mediaViewContainer.addView(nativeExpressView, params);

        final PackageManager manager;
        PackageInfo info = null;
        // If the package lookup fails, the title, version and icon keep whatever the layout
        // defines.
        try {
            manager = context.getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            title.setText(context.getResources().getString(labelRes));//app_name
            desc.setText(info.versionName);//app_version
            Drawable drawable = info.applicationInfo.loadIcon(manager);
            iconView.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSplash(adParam);
            }
        });

        // Ticks every 100 ms for 4 s. The skip label shows the whole seconds left, rounded up, so
        // 2350 ms left shows 3s. The label is made visible once fewer than 4 whole seconds remain.
        countDownTimer = new CountDownTimer(4000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                if (closeView != null && time < 4) {
                    closeView.setVisibility(View.VISIBLE);
                    closeView.setText("跳过|" + (time + 1) + "s");
                }
            }

            @Override
            public void onFinish() {
                closeView.setText("跳过|0s");
                // When the countdown ends, the splash closes the same way as through the skip
                // button.
                closeSplash(adParam);
            }
        };

        if (adParam.getId() != -1) {
            adParam.onSelfShow();
            adParam.setStatusOpening();
            adParam.onADShow();
        } else {
            ADParam.splashTrack("vivo", ADParam.EVENTStatus.SELFSHOW, adParam.getCode());
        }

        // register runs before the layout is attached, so its layout listener sees the first real
        // layout pass.
        register(nativeExpressView, splashViewGroup, adParam);
        splashViewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adContainer != null) {
            adContainer.addADView(splashViewGroup, "splash");
        } else {
            SDKManager.getInstance().addADView(splashViewGroup, "splash");
        }

        countDownTimer.start();

    }

    /**
     * Ends a splash from the skip button, the countdown or the SDK close callback. It cancels the
     * timer and reports success, or for id -1 the load-success, show and close tracking under the
     * param's adAgentName. It then removes the splash layout and clears both splash fields.
     */
    final void closeSplash(ADParam adParam){
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (adParam.getId() != -1) {
            adParam.openSuccess();
        } else {
            ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.LOADSUCC, adParam.getCode());
            ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.SHOW, adParam.getCode());
            ADParam.splashTrack(adParam.getValue("adAgentName"), ADParam.EVENTStatus.CLOSE, adParam.getCode());
        }
        UIConmentUtil.removeView(splashViewGroup);
        splashViewGroup = null;
        splashView = null;
        adParam.setNativeDataClosedStatus();
    }

    /**
     * Sends an sdk_x5_click event with status 1 for a first click and 0 otherwise; returns without
     * sending when no statistics service is set.
     */
    private void reportX5Click(boolean isFirst, String positionName, String type, String codeid) {
        if (null == ManagerService.TjManagerServiceImp) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("status", isFirst ? "1" : "0");
        hashMap.put("ad_pos", positionName);
        hashMap.put("ad_type", type);
        hashMap.put("code", codeid);
        ManagerService.TjManagerServiceImp.event(CoreManager.getInstance().getContext(), "sdk_x5_click", hashMap);
    }

    /**
     * Depth-first search for the first RelativeLayout whose content description is closeContainer.
     * A RelativeLayout without that description is not searched into, and a match in a nested
     * group stops the loop.
     */
    final RelativeLayout getCloseView(ViewGroup viewGroup) {
        RelativeLayout ret = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof RelativeLayout) {
                RelativeLayout childRelativeLayout = (RelativeLayout) childAt;
                CharSequence contentDescription = childRelativeLayout.getContentDescription();
                if (TextUtils.equals("closeContainer", contentDescription)) {
                    return childRelativeLayout;
                }
            } else if (childAt instanceof ViewGroup) {
                ret = getCloseView((ViewGroup) childAt);
                if (ret != null) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Centers a view in a FrameLayout or RelativeLayout parent; views without layout params, or
     * with any other kind, are left as they are.
     */
    private void setLayoutParamsCenter(View view) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * At the top level it checks the same closeContainer description as getCloseView, and nested
     * groups are searched with getCloseView itself, so it finds the same layout.
     */
    private RelativeLayout getImageView(ViewGroup viewGroup) {
        RelativeLayout ret = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof RelativeLayout) {
                RelativeLayout childRelativeLayout = (RelativeLayout) childAt;
                CharSequence contentDescription = childRelativeLayout.getContentDescription();
                if (TextUtils.equals("closeContainer", contentDescription)) {
                    return childRelativeLayout;
                }
            } else if (childAt instanceof ViewGroup) {
                ret = getCloseView((ViewGroup) childAt);
                if (ret != null) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Depth-first search for the first TextView whose text is shorter than 6 characters and
     * contains one of the three listed keywords; Button is a TextView subclass, so buttons are
     * checked too.
     */
    private TextView getClickButtonView(ViewGroup viewGroup) {
        TextView ret = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView childTextView = (TextView) childAt;
                String content = childTextView.getText().toString();
                LogUtil.d("ad-vv", "content : " + content);

                if ((content.contains("下载")
                        || content.contains("打开")
                        || content.contains("查看")) && content.length() < 6) {
                    return childTextView;
                }
            } else if (childAt instanceof ViewGroup) {
                ret = getClickButtonView((ViewGroup) childAt);
                if (ret != null) {
                    break;
                }
            }
        }
        return ret;
    }
}
