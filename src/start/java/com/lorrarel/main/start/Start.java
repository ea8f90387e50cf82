package com.lorrarel.main.start;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (README, "Start the app"): runs the app under Robolectric as a phone would and walks it by steps.
 * Run by src/start/start.sh, which sets the JVM up (class path, hosts file, trust store, -Dstart.*).
 * <p>
 * Arguments: a steps file, or {@code -e "tap 同意; wait 3"}. Robolectric runs {@link Phone} through JUnit, as it
 * runs the tests, but this is no test.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0 || ("-e".equals(args[0]) && args.length < 2)) {
            System.err.println("usage: start.sh STEPS_FILE [DATA_FOLDER]  |  start.sh -e \"STEP; STEP...\" [DATA_FOLDER]");
            System.exit(2);
        }
        String steps = "-e".equals(args[0]) ? args[1].replace(';', '\n')
                : new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        // the walk runs in Robolectric's sandbox, another class loader: it reads its steps from here
        System.setProperty("start.steps", steps);
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("!! the start ended: " + failure.getException());
        }
        // the app's threads (HTTP clients, the chat client's event loop) would keep the JVM up
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
