package app.push;

/**
 * The keys the ShuMei device-risk SDK is set up with (ShuMeiManager). The real ones belong to the
 * app's account and are filled in for a release build.
 */
public class PushConfig {
    /** The organization code. */
    public static final String pushSecretKey = "YOUR_SHUMEI_ORGANIZATION";
    /** The app id. */
    public static final String organizationFlagKey = "YOUR_SHUMEI_APP_ID";
    /** The public key the device data is encrypted with. */
    public static final String certificatePem = "YOUR_SHUMEI_PUBLIC_KEY";
}
