package com.lorrarel.main.application;

import com.lorrarel.main.testing.FakeBackend;

/**
 * The application Robolectric makes for every test (its Test&lt;Application&gt; naming rule): the app itself, with
 * the fake backend up before the app builds any HTTP client, and the app's debug setting on so that its
 * HttpClient goes through the device's proxy, the fake backend.
 */
public class TestNSApp extends NSApp {

    @Override
    public void onCreate() {
        FakeBackend.get();
        NineShowApplication.debugMode = true;
        super.onCreate();
    }
}
