/*
 * Calls the three Google Maps requests of GoogleMapClientFactory against the test server and
 * records each callback result in order. A subclass wraps the built Retrofit's OkHttp client with
 * an interceptor. It rewrites every request to plain http on the server's host and port, keeping
 * the path and query. Three responses are queued in call order, and settle waits for each result
 * before the next call. That way each response matches its call, and the recorded requests can be
 * taken back in the same order.
 */
package cn.calsaza.hncourierlibrary.nativeui.server;

import static org.junit.Assert.assertEquals;

import cn.calsaza.hncourierlibrary.nativeui.common.callback.HNCallback;
import cn.calsaza.hncourierlibrary.nativeui.common.error.HNError;
import cn.calsaza.uikit.CourierTest;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

import retrofit2.Retrofit;

/**
 * GoogleMapClientFactory's nearby, text search and reverse geocode calls, with Google's
 * host played by the test server (its absolute URLs are pointed there; nothing leaves the machine).
 */
public class GoogleMapClientFactoryTest extends CourierTest {

    private final List<String> results = new ArrayList<>();
    private final HNCallback<JsonObject, HNError> callback = new HNCallback<JsonObject, HNError>() {
        @Override
        public void onSuccess(JsonObject data) {
            // Success records the JSON status field and failure records HNError's text, so both
            // outcomes fit in one list.
            results.add(data.get("status").getAsString());
        }

        @Override
        public void onFail(HNError error) {
            results.add(error.toString());
        }
    };

    @Test
    public void callsSendTheirQueryAndReportTheAnswer() throws Exception {
        GoogleMapClientFactory factory = new GoogleMapClientFactory() {
            @Override
            protected Retrofit createRetrofit() {
                Retrofit retrofit = super.createRetrofit();
                // Built from the factory's own client so its other settings stay. Only the request
                // target changes.
                OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder().addInterceptor(chain -> {
                    HttpUrl local = chain.request().url().newBuilder().scheme("http")
                            .host(server.getHostName()).port(server.getPort()).build();
                    return chain.proceed(chain.request().newBuilder().url(local).build());
                }).build();
                return retrofit.newBuilder().client(client).build();
            }
        };
        server.enqueue(new MockResponse().setBody("{\"status\":\"OK\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"ZERO_RESULTS\"}"));
        // The third call gets a 403, which must arrive through onFail rather than onSuccess.
        server.enqueue(new MockResponse().setResponseCode(403));
        factory.getGoogleLocationList(31.23, 121.47, "500", "k", callback);
        settle(() -> results.size() == 1);
        factory.getGoogleSearchLocationList("tea", 31.23, 121.47, "500", "k", callback);
        settle(() -> results.size() == 2);
        factory.getReverseGeoCodeInfo(31.23, 121.47, "k", callback);
        settle(() -> results.size() == 3);

        // The 403 is reported as Err[403,Client Error], the code followed by the HTTP reason.
        assertEquals("[OK, ZERO_RESULTS, Err[403,Client Error]]", results.toString());
        // language=zh-CN is added to every query, and the two coordinates are joined by a comma
        // encoded as %2C.
        assertEquals("/maps/api/place/nearbysearch/json?language=zh-CN&location=31.23%2C121.47&radius=500&key=k",
                server.takeRequest().getPath());
        assertEquals("/maps/api/place/textsearch/json?language=zh-CN&query=tea&location=31.23%2C121.47&radius=500&key=k",
                server.takeRequest().getPath());
        assertEquals("/maps/api/geocode/json?language=zh-CN&latlng=31.23%2C121.47&key=k", server.takeRequest().getPath());
    }
}
