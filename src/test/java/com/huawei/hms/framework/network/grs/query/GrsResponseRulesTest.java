/*
 * Pins the rules that GrsResponse applies to a reply: max-age, expiry, ETag, retry time, status
 * and error code. It also covers the clock checks in ExpireUtil and ResponseCache, the merging of
 * service names in a request body, and the user agent string. Responses are built directly from a
 * code, headers and body, so no network is used.
 */
package com.huawei.hms.framework.network.grs.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.util.ExpireUtil;
import com.huawei.hms.framework.network.grs.util.ResponseCache;
import com.huawei.hms.framework.network.grs.util.UserAgentUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsResponseRulesTest {

    // header names are hidden (""): one header answers for all of them
    private static Map<String, List<String>> header(String value) {
        return Collections.singletonMap("", Collections.singletonList(value));
    }

    @Test
    public void responseReadsMaxAgeETagRetryAndStatus() {
        // Expiry is taken from the wall clock when the response is built. It can only be bounded
        // by the times read before and after, each plus 3600 s, which is 3,600,000 ms.
        long before = System.currentTimeMillis();
        GrsResponse ok = new GrsResponse(200, header("max-age=3600"), "{\"\":1}".getBytes(), 5);
        assertEquals(3600, ok.getMaxAge());
        long expires = Long.parseLong(ok.getExpires());
        assertTrue(expires >= before + 3600000 && expires <= System.currentTimeMillis() + 3600000);
        // Because one header answers every name, the ETag read back is the same max-age text.
        assertEquals("max-age=3600", ok.getEtag());
        // the status and the services share the hidden key "": a 200 answer never reads as good
        assertEquals(2, ok.getStatus());

        // A max-age of 99999999 s is cut down to 86400 s, one day.
        assertEquals(86400, new GrsResponse(304, header("max-age=99999999"), new byte[0], 5).getMaxAge());
        // A 304 reads as status 1, the value a renewed cache gets in the API test.
        assertEquals(1, new GrsResponse(304, header("max-age=60"), new byte[0], 5).getStatus());

        GrsResponse unavailable = new GrsResponse(503, header("30"), new byte[0], 5);
        assertTrue(unavailable.isServiceUnavailable());
        // A retry value of 30 seconds becomes a 30000 ms back-off.
        assertEquals(30000, unavailable.getCacheDurationMs());

        GrsResponse failed = new GrsResponse(new IOException(), 5);
        assertEquals(2, failed.getStatus());
        // A request that threw an IOException gives status 2 and error code 9001.
        assertEquals(9001, failed.getErrorCode());
    }

    @Test
    public void expiryAndBackOffFollowTheClock() {
        long now = System.currentTimeMillis();
        // A null expiry counts as expired.
        assertTrue(ExpireUtil.isExpired(null));
        assertTrue(ExpireUtil.isExpired(now - 1000));
        assertFalse(ExpireUtil.isExpired(now + 60000));
        // The offset is taken off the time left. 60000 ms ahead with a 300000 ms offset is
        // expired, while 600000 ms ahead is not.
        assertTrue(ExpireUtil.isExpiredWithOffset(now + 60000, 300000));
        assertFalse(ExpireUtil.isExpiredWithOffset(now + 600000, 300000));

        // putEntry is static, so the entry is shared by every later lookup of the key in this
        // process.
        ResponseCache.putEntry("rules", new ResponseCache.Entry(1000, SystemClock.elapsedRealtime()));
        assertTrue(ResponseCache.getEntry("rules").isValid());
        // An entry with a 1000 ms duration stamped 2000 ms ago on the elapsed-realtime clock has
        // run out; the one stamped now has not.
        assertFalse(new ResponseCache.Entry(1000, SystemClock.elapsedRealtime() - 2000).isValid());
    }

    @Test
    public void requestBodyMergesServiceNames() throws Exception {
        ServiceReport report = new ServiceReport(new GrsBaseInfo(), RuntimeEnvironment.getApplication());
        report.addServiceName("scan");
        String body = report.toJson();
        // The added service name comes back as the first element of the body's array.
        assertEquals("scan", new JSONObject(body).getJSONArray("").getString(0));
        // Merging in an array of push and scan yields each name once, so the duplicate scan is
        // dropped. The order is not fixed by the assertion, so the names are compared as sets.
        String merged = JsonArrayMerger.merge(body, "{\"\":[\"push\",\"scan\"]}");
        JSONArray names = new JSONObject(merged).getJSONArray("");
        assertEquals(new HashSet<>(Arrays.asList("scan", "push")),
            new HashSet<>(Arrays.asList(names.getString(0), names.getString(1))));
        assertEquals(2, names.length());
        // Merging a body with itself returns it unchanged.
        assertEquals(body, JsonArrayMerger.merge(body, body));
    }

    @Test
    public void userAgentIsOnlyTheProductNameSinceItsFormatIsHidden() {
        // With a context or with null, the agent string is only the product name, without the
        // version 1.
        assertEquals("grs", UserAgentUtil.getUserAgent(RuntimeEnvironment.getApplication(), "grs", "1"));
        assertEquals("grs", UserAgentUtil.getUserAgent(null, "grs", "1"));
    }
}
