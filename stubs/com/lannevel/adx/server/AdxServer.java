// Stand-in for the ADX server: config, bids, tracking, events and SLS endpoints on loopback (JDK com.sun.net.httpserver).
package com.lannevel.adx.server;

import com.lannevel.adx.sdk.base.AesParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Speaks the ADX protocol: a request body is {"data": AES(json)}, an answer
 * {"code": 1, "data": AES(json)}. Paths: adx/config (answers setConfig's AdSetting data),
 * adx/bid (answers the next queued bid answer, else setBids'), adx/track, adx/event,
 * sls/config (answers setSlsConfig's, by default valid credentials for an hour), sls/error.
 * Every decrypted request is kept per path (requests). setCode makes a path answer another code.
 * The run or test points the SDK at url() (system property adx.server.url).
 */
public final class AdxServer {

    private final HttpServer server;
    private final Map<String, List<JSONObject>> requests = new HashMap<>();
    private final Map<String, Integer> codes = new HashMap<>();
    private final Deque<String> queuedBids = new ArrayDeque<>();
    private String config = "{\"as\":{}}";
    private String bids = "{\"bids\":[]}";
    private String slsConfig;

    private AdxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Binds a free loopback port and starts serving.
     */
    public static AdxServer start() throws IOException {
        AdxServer adxServer = new AdxServer();
        adxServer.server.start();
        return adxServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The AdSetting data json, e.g. {"as": {"splash_timeout": 3000, "wf": [...]}}.
     */
    public synchronized void setConfig(String adSettingJson) {
        config = adSettingJson;
    }

    /**
     * The answer to every bid request that finds the queue empty, e.g. {"bids": [...]}.
     */
    public synchronized void setBids(String bidsJson) {
        bids = bidsJson;
    }

    /**
     * An answer for one bid request; queued answers go out in order before setBids' answer.
     */
    public synchronized void queueBids(String bidsJson) {
        queuedBids.add(bidsJson);
    }

    /**
     * The SLS config data: access_key_id, access_key_secret, token, current_time and
     * token_expire_time (epoch seconds).
     */
    public synchronized void setSlsConfig(String slsJson) {
        slsConfig = slsJson;
    }

    /**
     * Makes a path (e.g. "adx/bid") answer {"code": code, "msg": ...} without data.
     */
    public synchronized void setCode(String path, int code) {
        codes.put(path, code);
    }

    /**
     * The decrypted requests a path (e.g. "adx/track") has received, oldest first.
     */
    public synchronized List<JSONObject> requests(String path) {
        List<JSONObject> list = requests.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(path, new JSONObject(AesParser.decrypt(new JSONObject(body).getString("data"))));
        } catch (Exception e) {
            answer = "{\"code\":0,\"msg\":\"bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, JSONObject request) throws Exception {
        requests.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
        Integer code = codes.get(path);
        if (code != null && code != 1) {
            return new JSONObject().put("code", code).put("msg", "error " + code).toString();
        }
        String data;
        switch (path) {
            case "adx/config":
                data = config;
                break;
            case "adx/bid":
                data = queuedBids.isEmpty() ? bids : queuedBids.poll();
                break;
            case "sls/config":
                data = slsConfig != null ? slsConfig : new JSONObject().put("access_key_id", "key-id")
                        .put("access_key_secret", "key-secret").put("token", "token")
                        .put("current_time", System.currentTimeMillis() / 1000).put("token_expire_time", 3600).toString();
                break;
            default:
                data = "{}";
        }
        return new JSONObject().put("code", 1).put("data", AesParser.encrypt(data)).toString();
    }
}
