package com.lorrarel.main.view;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import session.AppContext;

/**
 * A few values kept in a properties file of the app (device code, login counter), apart from the
 * shared preferences. Every set is written to the file at once.
 */
public class PropertiesConfig {

    private static final String FILE_NAME = "config.properties";
    private static volatile PropertiesConfig instance;

    private final File file;
    private final Properties properties = new Properties();

    private PropertiesConfig(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static PropertiesConfig getInstance() {
        if (instance == null) {
            synchronized (PropertiesConfig.class) {
                if (instance == null) {
                    instance = new PropertiesConfig(AppContext.appContext);
                }
            }
        }
        return instance;
    }

    /**
     * null when the key has no value
     */
    public synchronized String getProperty(String key) {
        return properties.getProperty(key);
    }

    public synchronized void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
