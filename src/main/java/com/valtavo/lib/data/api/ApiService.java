/*
 * Declares the Retrofit calls to the backend: methods with a fixed path use the client's base URL,
 * while those taking @Url request whatever path or URL the caller passes. Results come as RxJava
 * Singles, except getAdSettingsCall, which returns a Retrofit Call for the caller to execute or
 * enqueue.
 */
package com.valtavo.lib.data.api;

import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CheckProResponse;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.FaqQuestion;
import com.valtavo.lib.data.pojo.GetProRequest;
import com.valtavo.lib.data.pojo.GetProResponse;
import com.valtavo.lib.data.pojo.Server;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

  /**
   * The code is sent as the short_code query parameter.
   */
  @GET("key/activate") Single<CodeActivationResponse> activateCode(@Query("short_code") String code);

  @GET("check-pro") Single<CheckProResponse> checkPro();

  @GET Call<AdSettings> getAdSettingsCall(@Url String path);

  @GET Single<List<FaqQuestion>> getFaqQuestions(@Url String path);

  @GET Single<List<Server>> getServers(@Url String path);

  @POST("get-pro") Single<GetProResponse> getPro(@Body GetProRequest body);

  @GET Single<AdSettings> getAdSettingsSingle(@Url String path);

  /**
   * The value ip is sent as the "ip" query parameter.
   */
  @GET Single<ConfigResponse> getConfig(@Url String path, @Query("ip") String ip);
}
