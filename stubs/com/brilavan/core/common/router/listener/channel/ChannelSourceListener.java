// Stand-in for the host framework's ChannelSourceListener router interface.
package com.brilavan.core.common.router.listener.channel;

public interface ChannelSourceListener {
    void onResult(String channelSourceInfo);
}
