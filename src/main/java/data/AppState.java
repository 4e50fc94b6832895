package data;

/**
 * State shared by the app's screens while it runs
 */
public final class AppState {
    
    public static SettingsStore store;     // the app's own settings
    public static SettingsStore userStore; // trial count and licence key
    public static String keySuffix;        // the License ID
    
    public static boolean trialRunning;
    public static boolean trialExceeded;
    public static boolean licensed;
}
