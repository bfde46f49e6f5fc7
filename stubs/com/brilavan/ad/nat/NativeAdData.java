// Stand-in for the host framework's NativeAdData: the native data of one ad param.
package com.brilavan.ad.nat;

import android.content.Context;

import com.brilavan.ad.common.ADParam;

public class NativeAdData extends NativeData {
    public NativeAdData(Context context, ADParam param) {
        super(param);
    }
}
