/*
 * Tests the vivo sub-package activation flow against a local channel-info server, checking the buy
 * channel, the stored MMKV values, the TJ events and the count of ReYun requests. Before each test
 * startServer starts a fresh ChannelInfoServer and points the "host.url.r" property at it, and
 * stopServer stops it afterwards. Each test hands a channel string to startApp, which starts the
 * vivo application agent and the activation manager and then waits for ReYun. The last test points
 * that property at a server that answers 500 instead.
 */
package com.brilavan.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilavan.HostTestBase;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.vivo.agents.VivoApplicationAgent;
import com.brilavan.server.ChannelInfoServer;
import com.brilavan.tj.TJManager;
import com.brilavan.track.keybehaviors.manager.ReYunActiveManager;
import com.brilavan.track.keybehaviors.manager.VivoSubPkgActiveManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VivoSubPkgActiveManagerTest extends HostTestBase {
    private ChannelInfoServer server;

    @Before
    public void startServer() throws Exception {
        server = ChannelInfoServer.start();
        // non200IsTriedFourTimes relies on this property: once it points at another server, that
        // server receives the requests.
        System.setProperty("host.url.r", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void startApp(String channelInfo) throws InterruptedException {
        // The channel string is set as a property before onCreate so the agent and the manager
        // both start with it.
        System.setProperty("vivo.channel.info", channelInfo);
        new VivoApplicationAgent().onCreate(app);
        VivoSubPkgActiveManager.getInstance().initialize();
        idle(0);
        // Polls at most 200 times at 50 ms each, about 10 000 ms, and stops once a ReYun request
        // is counted. A timeout does not fail here, so each test asserts the count itself.
        for (int i = 0; i < 200 && ReYunActiveManager.getInstance().requests.get() == 0; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void decodedChannelIsSavedReportedAndActivated() throws Exception {
        String json = "{\"accountId\":\"a1\",\"adId\":\"d2\",\"campaignId\":\"c3\",\"channel\":\"vivo_sub\",\"timestamp\":\"99\"}";
        startApp(ChannelInfoServer.encode(json));
        // The expected buy channel joins the decoded channel and accountId with a slash:
        // "vivo_sub" + "/" + "a1".
        assertEquals("vivo_sub/a1", CoreManager.getInstance().getBuyChannel());
        // The raw JSON is expected to be stored unchanged under "_sdk_query".
        assertEquals(json, MMKVUtils.getString("_sdk_query", ""));
        assertEquals(List.of("vivo_attribute_config {accountId=a1, adId=d2, campaignId=c3, channel=vivo_sub, timestamp=99}"),
                TJManager.getInstance().events);
        assertTrue(MMKVUtils.getBoolean("has_been_vivo_activated", false));
        assertEquals(1, ReYunActiveManager.getInstance().requests.get());
    }

    @Test
    public void undecodedChannelSendsTheMessage() throws Exception {
        // A string that does not decode still leads to exactly one ReYun request, but the
        // activation flag stays false.
        startApp("not-a-channel");
        assertEquals(1, TJManager.getInstance().events.size());
        assertTrue(TJManager.getInstance().events.get(0).startsWith("vivo_attribute_config channelInfo can't be decoded"));
        assertFalse(MMKVUtils.getBoolean("has_been_vivo_activated", false));
        assertEquals(1, ReYunActiveManager.getInstance().requests.get());
    }

    @Test
    public void emptyChannelOrActivatedGoesStraightToReYun() throws Exception {
        startApp("");
        // The null default separates a missing key from a stored empty value, so this checks that
        // "" was actually saved.
        assertEquals("", MMKVUtils.getString("MMKV_VIVO_CHANNELSOURCEINFO", null));
        assertEquals(1, ReYunActiveManager.getInstance().requests.get());

        MMKVUtils.putBoolean("has_been_vivo_activated", true);
        // Clearing the singleton makes getInstance build a new manager, so initialize runs again,
        // this time with the activated flag set.
        VivoSubPkgActiveManager.instance = null;
        VivoSubPkgActiveManager.getInstance().initialize();
        // The count is not reset between the two halves, so 2 means one request from each. It is
        // read with no wait, so this path is expected to reach ReYun at once, with no TJ event.
        assertEquals(2, ReYunActiveManager.getInstance().requests.get());
        assertTrue(TJManager.getInstance().events.isEmpty());
    }

    @Test
    public void non200IsTriedFourTimes() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is then read back from getAddress.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            hits.incrementAndGet();
            // A length of -1 sends the 500 status with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("host.url.r", "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            // startApp waits 10 s for a ReYun request that never comes; the 4 tries take 8 s
            startApp("some-channel");
            assertEquals(4, hits.get());
            // After four failed tries, no ReYun request is made.
            assertEquals(0, ReYunActiveManager.getInstance().requests.get());
        } finally {
            // stop(0) does not wait for open exchanges. It sits in finally so a failed assertion
            // still frees the port.
            failing.stop(0);
        }
    }
}
