// Stand-in for vivo's union SDK channel info callback.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReturnChannelInfo(String channelInfo);
}
