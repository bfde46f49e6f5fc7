// Stand-in for the host framework's BaseChannelInfo router interface.
package com.brilavan.core.common.router.listener.channel;

public interface BaseChannelInfo {
    boolean hasOpenid();
}
