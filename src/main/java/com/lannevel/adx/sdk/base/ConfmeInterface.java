/*
 * Retrofit endpoints of the ADX server. Each is a POST of an encrypted JSON body that returns the
 * raw ResponseBody, and decrypting the answer is left to the caller.
 */
package com.lannevel.adx.sdk.base;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The ADX server's endpoints. Every body is {"data": AES(json)}; every answer is
 * {"code": 1, "data": AES(json)} on success.
 */
public interface ConfmeInterface {

    /**
     * Paths are relative; HttpHelper's base URL always ends with a slash.
     */
    @POST("adx/config")
    Call<ResponseBody> getAdConfig(@Body RequestBody body);

    @POST("adx/bid")
    Call<ResponseBody> getBid(@Body RequestBody body);

    @POST("adx/track")
    Call<ResponseBody> track(@Body RequestBody body);

    @POST("adx/event")
    Call<ResponseBody> reportEvent(@Body RequestBody body);

    @POST("sls/config")
    Call<ResponseBody> getSlsConfme(@Body RequestBody body);

    @POST("sls/error")
    Call<ResponseBody> getSlsErrorReport(@Body RequestBody body);
}
