/*
 * Runs ConfigManager.requestDomainConfig against a FakeBackend answer for /play/get. It observes
 * the result in two places: the shared DoMainConfigManager from Companion.obtain and the value
 * stored in AppPrefs. The mapper is obtained before the request, so the test depends on the fetch
 * updating that same instance.
 */
package com.lorrarel.main.common.util;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.req.DoMainConfigManager;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The domain config from the config service is stored and rewrites the app's hosts. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void theFetchedDomainConfigIsStoredAndRewritesTheApiHost() throws Exception {
        FakeBackend.get().reset().answer("/play/get",
                "{\"code\":200,\"data\":{\"mainUrl\":\"https://api.other.example\"}}");

        // Cleared first, so a config stored by an earlier test cannot satisfy the assertions.
        AppPrefs.getInstance().setDoMainConfigApi("");
        DoMainConfigManager mapper = DoMainConfigManager.Companion.obtain();

        new ConfigManager().requestDomainConfig();
        // The fetch is asynchronous, so the test polls the mapping itself until the new host shows
        // up.
        waitFor("the fetched domain config", () -> mapper.mapDoMainUrl("https://api.app.example/v2/main").contains("other"));

        assertTrue(AppPrefs.getInstance().getDoMainConfigApi().contains("api.other.example"));
        // The request carries os=1 in its query.
        assertEquals("1", FakeBackend.get().requests("/play/get").get(0).getRequestUrl().queryParameter("os"));
        assertEquals("https://api.other.example/v2/main", mapper.mapDoMainUrl("https://api.app.example/v2/main"));
    }
}
