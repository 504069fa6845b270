/*
 * Adapts Retrofit's callback to two abstract hooks: success receives the whole body as text, and
 * failure receives the HTTP code, or -1 for transport and read errors.
 */
package com.lannevel.adx.sdk.base;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a Retrofit answer into the response text (OnSucceed) or an HTTP code / -1 with a message
 * (OnFailed). Runs on the thread Retrofit calls back on.
 */
public abstract class HttpCallback implements Callback<ResponseBody> {

    public abstract void OnSucceed(String result);

    public abstract void OnFailed(int code, String msg);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        // A non-2xx status or a missing body fails with the HTTP status code and reason.
        if (!response.isSuccessful() || body == null) {
            OnFailed(response.code(), response.message());
            return;
        }
        String result;
        try {
            result = body.string();
        } catch (Exception e) {
            // String.valueOf turns a null message into "null" rather than passing null on.
            OnFailed(-1, String.valueOf(e.getMessage()));
            return;
        }
        OnSucceed(result);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        OnFailed(-1, String.valueOf(t.getMessage()));
    }
}
