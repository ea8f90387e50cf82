package plugin

/**
 * The Honor OAID module as SdkRouter hands it out; the app calls nothing on it yet.
 */
interface AnalyticsInitializer
