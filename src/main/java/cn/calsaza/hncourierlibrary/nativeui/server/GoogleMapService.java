/*
 * Retrofit declarations for the Google Maps geocoding and Places endpoints. Each @GET holds an
 * absolute URL, which Retrofit uses in place of the client base URL. language=zh-CN is fixed in
 * the URL, and the @Query arguments are appended to it.
 */
package cn.calsaza.hncourierlibrary.nativeui.server;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * @desc  谷歌地图相关的请求API
 **/
public interface GoogleMapService {


    @GET("https://maps.googleapis.com/maps/api/geocode/json?language=zh-CN")
    Call<JsonObject> getReverseGeoCodeInfo(@Query("latlng") String latLng, @Query("key") String key);

    /**
     * radius is passed on exactly as the caller supplies it as a string, and nothing here checks
     * its range.
     */
    @GET("https://maps.googleapis.com/maps/api/place/nearbysearch/json?language=zh-CN")
    Call<JsonObject> getGoogleNearbyLocationList(@Query("location") String location, @Query("radius") String radiusStr,
                                                 @Query("key") String key);

    @GET("https://maps.googleapis.com/maps/api/place/textsearch/json?language=zh-CN")
    Call<JsonObject> getGoogleSearchLocationList(@Query("query") String keyWord,
                                                 @Query("location") String location, @Query("radius") String radiusStr,
                                                 @Query("key") String key);

}
