// Stand-in for the host framework's SDKManager: the ad params by id, one layer per open type over
// the current activity (none once it is destroyed), and the native ads open at each position.
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.HashMap;
import java.util.Map;

public class SDKManager {
    private static final SDKManager INSTANCE = new SDKManager();
    private final Map<Integer, ADParam> params = new HashMap<>();
    private final Map<String, FrameLayout> layouts = new HashMap<>();
    private final Map<String, ADParam> openNatives = new HashMap<>();

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return CoreManager.getInstance().getApplication();
    }

    void putAdParam(ADParam param) {
        params.put(param.getId(), param);
    }

    public ADParam getAdParam(int id) {
        return params.get(id);
    }

    public FrameLayout getLayout(String openType) {
        Activity activity = CoreManager.getInstance().getActivity();
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        FrameLayout layout = layouts.get(openType);
        if (layout == null || layout.getContext() != activity) {
            layout = new FrameLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            layouts.put(openType, layout);
        }
        return layout;
    }

    public void addADView(View view, String openType) {
        UIConmentUtil.removeView(view);
        getLayout(openType).addView(view);
    }

    public void openNative(ADParam param) {
        openNatives.put(param.getPositionName(), param);
    }

    public void closeYuansAD(String positionName) {
        ADParam param = openNatives.remove(positionName);
        if (param != null && param.getNativeDataColseListener() != null) {
            param.getNativeDataColseListener().nativeClose();
        }
    }
}
