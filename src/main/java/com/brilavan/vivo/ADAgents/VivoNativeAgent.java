package com.brilavan.vivo.ADAgents;

import com.brilavan.ad.common.ADParam;

/**
 * Template native ads of the "msg", "natBanner" and "natPlaque" types, loaded through the express
 * path of VivoNativeMAgent.
 */
public class VivoNativeAgent extends VivoNativeMAgent {

    public void loadAD(ADParam param) {
        loadMsg(param);
    }
}
