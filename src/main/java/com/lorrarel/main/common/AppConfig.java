package com.lorrarel.main.common;

/**
 * How the anchor leaves a live room. Quit mode 1 shows the quit screen first and sends the quit
 * request after it; any other mode quits at once. Nothing sets a mode yet, so rooms quit at once.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private int quitMode;

    public static AppConfig getInstance() {
        return instance;
    }

    public int getQuitMode() {
        return quitMode;
    }
}
