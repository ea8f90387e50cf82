package com.lorrarel.main.application;

import com.lorrarel.main.testing.FakeBackend;

/**
 * The application Robolectric makes for every test (its Test&lt;Application&gt; naming rule): the app itself, with
 * the fake backend up before the app builds any HTTP client.
 */
public class TestNSApp extends NSApp {

    @Override
    public void onCreate() {
        FakeBackend.get();
        super.onCreate();
    }
}
