/*
 * Feeds the update check one answer at a time from the test server and compares the error text it
 * reports. Missing levels under cfg_app_info give code -1 with a message naming what is missing.
 * An HTTP error gives its status code and reason. A dropped connection gives -1 with the I/O
 * exception's message.
 */
package cn.calsaza.hncourierlibrary.nativeui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calsaza.hncourierlibrary.nativeui.common.callback.HNCallback;
import cn.calsaza.hncourierlibrary.nativeui.common.error.HNError;
import cn.calsaza.hncourierlibrary.nativeui.server.resp.AppVersion;
import cn.calsaza.uikit.CourierTest;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;

/**
 * The update check's failures (missing level, HTTP error, no connection) as text.
 */
public class HNClientFactoryTest extends CourierTest {

    @Test
    public void updateInfoFailsNamingWhatIsMissing() throws Exception {
        assertEquals("Err[-1,appConfig is null]", updateError(new MockResponse().setBody("{}")));
        // cfg_app_info without a peisong entry gives the business apk message.
        assertEquals("Err[-1,android business apk info is null]",
                updateError(new MockResponse().setBody("{\"cfg_app_info\":{\"waimai\":{}}}")));
        // A peisong entry with only an ios entry gives the portal apk message.
        assertEquals("Err[-1,android portal apk info is null]",
                updateError(new MockResponse().setBody("{\"cfg_app_info\":{\"peisong\":{\"ios\":{}}}}")));
        assertEquals("Err[500,Server Error]", updateError(new MockResponse().setResponseCode(500)));
        // A broken connection gives code -1 with the exception's message.
        String dropped = updateError(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertTrue(dropped, dropped.matches("Err\\[-1,.*end of stream.*]"));
    }

    /**
     * The error the update check reports for the given answer, as text.
     */
    private String updateError(MockResponse answer) throws Exception {
        server.enqueue(answer);
        // A one-slot array lets the anonymous callback write its result. settle then waits until
        // the slot is filled.
        String[] error = new String[1];
        new HNClientFactory().getUpdateInfo(new HNCallback<AppVersion, HNError>() {
            @Override
            public void onSuccess(AppVersion appVersion) {
                // Success is written as "success", so a case that expected an error fails with
                // that readable value.
                error[0] = "success";
            }

            @Override
            public void onFail(HNError e) {
                error[0] = e.toString();
            }
        });
        settle(() -> error[0] != null);
        return error[0];
    }
}
