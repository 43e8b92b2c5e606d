/*
 * Stores a parsed AppConfigModel through AppInfoUtils and reads it back. Before anything is
 * stored, getAppConfigs returns an empty model whose notice count uses the 10000 default. After
 * updateAppConfigs, every field set in the JSON reads back equal, including the protocol and
 * currency values nested as JSON text.
 */
package cn.calsaza.hncourierlibrary.function.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored config is never null and reads back as it was received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilsTest {

    @Test
    public void storedConfigIsNeverNullAndReadsBackTheSame() {
        Context app = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, but the result is a model, not null. It has no base host.
        AppConfigModel none = AppInfoUtils.getAppConfigs(app);
        assertNull(none.getBaseHost());
        assertEquals(10000, none.getCourierNoticeCount());

        // protocol and currency arrive as escaped JSON strings. Currency is read back as an object
        // with symbol and short name, while protocol stays raw text. disagreePrivacy 1 reads back
        // as true.
        AppInfoUtils.updateAppConfigs(app, JSON.parseObject("{\"cfg_basehost\":\"http://h\",\"cfg_android_index\":\"http://h/i\","
                + "\"peisong_map_current\":\"amap\",\"protocol\":\"{\\\"p\\\":\\\"http://h/p\\\"}\",\"disagreePrivacy\":1,"
                + "\"language\":\"en-US\",\"peisong_noticeCount\":\"3\",\"cfg_startad\":{\"time\":\"4\"},"
                + "\"currency\":\"{\\\"symbol\\\":\\\"$\\\",\\\"short\\\":\\\"USD\\\"}\"}", AppConfigModel.class));
        AppConfigModel stored = AppInfoUtils.getAppConfigs(app);

        assertEquals("http://h", stored.getBaseHost());
        assertEquals("http://h/i", stored.getAndroidIndex());
        assertEquals("amap", stored.getCurrentMapType());
        assertEquals("{\"p\":\"http://h/p\"}", stored.getPrivacy());
        assertTrue(stored.isExitAfterDisagreePrivacy());
        assertEquals("en-US", stored.getLanguage());
        assertEquals(3, stored.getCourierNoticeCount());
        assertEquals(4, stored.getStarted().getTime());
        assertEquals("$", stored.getCurrency().getSymbol());
        assertEquals("USD", stored.getCurrency().getShortName());
    }
}
