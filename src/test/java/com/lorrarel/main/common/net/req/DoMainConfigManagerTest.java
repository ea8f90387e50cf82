/*
 * Feeds a config straight to a new DoMainConfigManager through updateConfig and checks
 * mapDoMainUrl on two URLs: one whose host is replaced and one whose host is kept.
 */
package com.lorrarel.main.common.net.req;

import static org.junit.Assert.assertEquals;

import com.lorrarel.main.bean.CommonDoMainConfigBean;
import com.lorrarel.main.bean.CommonDoMainConfigResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The domain config from the server rewrites the placeholder hosts of the app's URLs. */
@RunWith(RobolectricTestRunner.class)
public class DoMainConfigManagerTest {

    @Test
    public void serverHostsReplaceTheDefaultsAndEmptyOnesKeepThem() {
        DoMainConfigManager manager = new DoMainConfigManager();
        CommonDoMainConfigBean data = new CommonDoMainConfigBean();
        data.setMainUrl("https://api.other.example");
        // An empty webUrl is the case that must leave the default web host in place.
        data.setWebUrl("");
        manager.updateConfig(new CommonDoMainConfigResult(data));

        // Only the host changes; the path and the query "/v2/main?page=1" carry over.
        assertEquals("https://api.other.example/v2/main?page=1", manager.mapDoMainUrl("https://api.app.example/v2/main?page=1"));
        // Returned unchanged because the web host from the server was empty.
        assertEquals("https://www.app.example/help", manager.mapDoMainUrl("https://www.app.example/help"));
    }
}
