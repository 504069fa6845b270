/*
 * Singleton that lazily builds the Retrofit service and wraps payloads into encrypted request
 * bodies. One OkHttpClient, with 10-second connect, read and write timeouts, is shared by every
 * rebuilt service.
 */
package com.lannevel.adx.sdk.base;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Retrofit service of the ADX server (every caller asks for key "confme"), built against
 * the address of GlobalConfig.getServerUrl(); a changed address builds the service anew.
 */
public final class HttpHelper {

    private static final HttpHelper INSTANCE = new HttpHelper();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private ConfmeInterface service;
    private String serviceUrl;

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so concurrent callers cannot race on service and serviceUrl.
     */
    public synchronized ConfmeInterface getHttpInterface(String key) {
        String url = GlobalConfig.getServerUrl();
        if (service == null || !url.equals(serviceUrl)) {
            // No converter factory is added, so endpoints can only take RequestBody and return
            // ResponseBody.
            service = new Retrofit.Builder().baseUrl(url).client(client).build().create(ConfmeInterface.class);
            serviceUrl = url;
        }
        return service;
    }

    /**
     * Wraps a JSON payload as the request body {"data": AES(json)}.
     */
    public static RequestBody encryptedBody(JSONObject data) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("data", AesParser.encrypt(data.toString()));
        // The body is the JSON text {"data": "<base64>"}, sent as UTF-8 JSON.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), root.toString());
    }
}
