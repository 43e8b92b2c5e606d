/*
 * Retrofit declarations for the backend. Relative paths resolve against the base URL of the
 * Retrofit instance that creates the proxy, and query strings fixed in a path are merged with the
 * @Query arguments.
 */
package cn.calsaza.hncourierlibrary.nativeui.server;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @desc  网络API
 **/
public interface HNService {

    //获取App配置信息
    @GET("/api/appConfig.json")
    Call<JsonObject> getAppConfigInfo(@Query("v") double timestamp);

    //获取App更新信息
    @GET("/api/appConfig.json")
    Call<JsonObject> getUpdateInfo(@Query("v") double rand);

    //获取最新订单的数量
    @POST("/include/ajax.php")
    Call<JsonObject> getNewOrder(@Query("service") String service,@Query("action") String action, @Query("did") int did);

    //上传当前位置
    @POST("/include/ajax.php?service=waimai&action=updateCourierLocation")
    Call<JsonObject> uploadCourierLocation(@Query("uid") String token, @Query("lng") String lng, @Query("lat") String lat, @Query("rotation") float rotation);

    //获取多语言文本配置信息
    @GET("/include/json.php?action=lang&type=app")
    Call<JsonObject> getMultiLanguageText(@Query("region") String region);

    @Streaming
    @GET
    Call<ResponseBody> downloadNewerApk(@Url String fileUrl);

}
