package oaid;

/**
 * Starts the MSA SDK that OaidHelper reads the OAID from, once per process. The SDK is not part of
 * this build, so there is nothing to start.
 */
public class CrashReporter {

    public static void init() {
    }
}
