/*
 * At application start, loads the vivo fee data from the same file VivoAgent uses and starts the
 * vivo union SDK with its App-ID when one is present. It then registers the pay agent;
 * attachBaseContext does nothing.
 */
package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;

import com.lanreLio.BasePayApplicationAgent;
import com.lanreLio.FeeInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoApplicationAgent  extends BasePayApplicationAgent {
    @Override
    public void onCreate(Application context) {
        FeeInfo feeInfo = new FeeInfo();
        feeInfo.loadFeeInfo(context, VivoAgent.FEE_DATA_FILE);
        String appId = feeInfo.getValue("App-ID");
        // Only null is checked here, whereas VivoAgent.init also skips an empty App-ID.
        if (null != appId) {
            VivoUnionSDK.initSdk(context, feeInfo.getValue("App-ID"), false);
        }
        super.registerPayAgent();
    }

    @Override
    public void attachBaseContext(Application context, Context base) {
    }

    @Override
    public int getPayAgentId() {
        return VivoAgent.CHANNEL_ID;
    }
}
