/*
 * Parses JSON snippets into AppConfigModel with fastjson and checks two derived getters. A notice
 * count that is missing, empty or "0" falls back to 10000, and a non-numeric one throws. The start
 * ad's time gives a number only for an all-digit string and 0 otherwise.
 */
package cn.calsaza.hncourierlibrary.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the config: notice counts (none or 0 means 10000) and the start ad time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigModelTest {

    @Test
    public void noticeCountsDefaultTo10000() {
        AppConfigModel counted = parse("{\"peisong_noticeCount\":\"5\",\"business_noticeCount\":\"2\"}");
        assertEquals(5, counted.getCourierNoticeCount());
        assertEquals(2, counted.getBusinessNoticeCount());
        // Each input (no keys, empty strings, "0") must map to 10000. The input is passed as the
        // assertion message, so a failure names the case.
        for (String none : new String[]{"{}", "{\"peisong_noticeCount\":\"\",\"business_noticeCount\":\"\"}",
                "{\"peisong_noticeCount\":\"0\",\"business_noticeCount\":\"0\"}"}) {
            assertEquals(none, 10000, parse(none).getCourierNoticeCount());
            assertEquals(none, 10000, parse(none).getBusinessNoticeCount());
        }
        // The lambda covers both the parse and the getter, so the exception may come from either
        // step.
        assertThrows(NumberFormatException.class, () -> parse("{\"peisong_noticeCount\":\"many\"}").getCourierNoticeCount());
    }

    @Test
    public void startAdTimeCountsOnlyDigits() {
        assertEquals(3, parse("{\"cfg_startad\":{\"time\":\"3\"}}").getStarted().getTime());
        // "3s" contains a non-digit, so the time is 0 rather than a partial 3. A start ad with no
        // time also gives 0.
        assertEquals(0, parse("{\"cfg_startad\":{\"time\":\"3s\"}}").getStarted().getTime());
        assertEquals(0, parse("{\"cfg_startad\":{}}").getStarted().getTime());
    }

    private static AppConfigModel parse(String json) {
        return JSON.parseObject(json, AppConfigModel.class);
    }
}
