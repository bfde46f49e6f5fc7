// Stand-in for the host framework's ADParam: one ad request built from its values, registered with
// SDKManager by id; every status call is logged and kept in statuses.
package com.brilavan.ad.common;

import android.util.Log;

import com.brilavan.ad.nat.NativeAdData;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ADParam {
    public enum EVENTStatus {SELFSHOW, LOADDATA, LOADDATAFAIL, LOADSUCC, LOADFAIL, SHOW, CLICKED, CLOSE}

    public interface NativeDataColseListener {
        void nativeClose();
    }

    /** Launch splash events reported through splashTrack. */
    public static final List<String> splashEvents = new CopyOnWriteArrayList<>();

    public final List<String> statuses = new CopyOnWriteArrayList<>();
    private final HashMap<String, String> values;
    private NativeDataColseListener nativeDataColseListener;
    private NativeAdData nativeData;

    public ADParam(HashMap<String, String> info) {
        values = new HashMap<>(info);
        SDKManager.getInstance().putAdParam(this);
    }

    public static void splashTrack(String agentName, EVENTStatus status, String code) {
        Log.i("ADParam", "splashTrack " + agentName + " " + status + " " + code);
        splashEvents.add(status.name());
    }

    private void keep(String status) {
        Log.i("ADParam", "id=" + getId() + " " + getType() + " " + status);
        statuses.add(status);
    }

    public String getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    public int getIntValue(String key) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getId() {
        return getIntValue("id");
    }

    public String getCode() {
        return getValue("code");
    }

    public String getType() {
        return getValue("type");
    }

    public String getOpenType() {
        String openType = getValue("openType");
        return openType == null ? getType() : openType;
    }

    public String getAppid() {
        return getValue("appid");
    }

    public String getPositionName() {
        return getValue("positionName");
    }

    public int getEcpm() {
        return getIntValue("ecpm");
    }

    public boolean getIsSimuShow() {
        return "1".equals(getValue("isSimuShow"));
    }

    public NativeAdData getNativeData() {
        return nativeData;
    }

    public NativeDataColseListener getNativeDataColseListener() {
        return nativeDataColseListener;
    }

    public void setmNativeDataColseListener(NativeDataColseListener listener) {
        nativeDataColseListener = listener;
    }

    public void setNativeDataLoadSuccess(NativeAdData data) {
        nativeData = data;
        keep("nativeLoadSuccess");
    }

    public void setNotPreLoadAd() {
        keep("notPreLoad");
    }

    public void onDataLoaded() {
        keep("dataLoaded");
    }

    public void setStatusLoadSuccess() {
        keep("loadSuccess");
    }

    public void setStatusLoadFail(String code, String msg, String sdkCode, String sdkMsg) {
        keep("loadFail " + code + " " + sdkCode + " " + sdkMsg);
    }

    public void setStatusOpening() {
        keep("opening");
    }

    public void onSelfShow() {
        keep("selfShow");
    }

    public void onADShow() {
        keep("show");
    }

    public void onClicked() {
        keep("clicked");
    }

    public void openSuccess() {
        keep("openSuccess");
    }

    public void openFail(String code, String msg) {
        keep("openFail " + code + " " + msg);
    }

    public void openFail(String code, String msg, String sdkCode, String sdkMsg) {
        keep("openFail " + code + " " + msg + sdkCode + " " + sdkMsg);
    }

    public void setStatusClosed() {
        keep("closed");
    }

    public void setNativeDataClosedStatus() {
        keep("nativeClosed");
    }
}
