// Stand-in for the framework maker's channel-info server: GET /vivo/channel/info/query?channelInfo=X
// on a free loopback port. X is the URL-safe base64 of a JSON object (the form the union SDK
// stand-in hands on); it answers {"ret":0,"msg":"<accountId, adId, campaignId, channel, timestamp as
// JSON>"}, or a ret of 1 with a message when X can't be decoded.
package com.brilavan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ChannelInfoServer {
    private static final String[] FIELDS = {"accountId", "adId", "campaignId", "channel", "timestamp"};
    private final HttpServer server;

    private ChannelInfoServer(HttpServer server) {
        this.server = server;
    }

    public static ChannelInfoServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/vivo/channel/info/query", ChannelInfoServer::query);
        server.start();
        return new ChannelInfoServer(server);
    }

    /** The base URL for the host URL setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static String encode(String channelJson) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(channelJson.getBytes(StandardCharsets.UTF_8));
    }

    private static void query(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String channelInfo = query != null && query.startsWith("channelInfo=") ? URLDecoder.decode(query.substring(12), "UTF-8") : "";
        JSONObject answer = new JSONObject();
        try {
            JSONObject decoded = new JSONObject(new String(Base64.getUrlDecoder().decode(channelInfo), StandardCharsets.UTF_8));
            if (decoded.optString("channel").isEmpty()) {
                throw new IllegalArgumentException("no channel");
            }
            JSONObject msg = new JSONObject();
            for (String field : FIELDS) {
                msg.put(field, decoded.optString(field));
            }
            answer.put("ret", 0).put("msg", msg.toString());
        } catch (Exception e) {
            try {
                answer.put("ret", 1).put("msg", "channelInfo can't be decoded: " + e.getMessage());
            } catch (Exception ignored) {
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
