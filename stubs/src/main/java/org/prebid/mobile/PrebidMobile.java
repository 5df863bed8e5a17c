// Stand-in for Prebid Mobile (org.prebid.mobile): only what the program calls.
package org.prebid.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.rendering.listeners.SdkInitializationListener;

/** Process-wide settings that every auction reads. */
public class PrebidMobile {
    public enum LogLevel {
        DEBUG
    }

    static LogLevel logLevel;
    static String accountId;
    static Host host;
    static boolean includeBidderKeys;
    static boolean includeWinners;
    private static boolean initialized;

    private PrebidMobile() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void setPrebidServerAccountId(String id) {
        accountId = id;
    }

    public static void setPrebidServerHost(Host serverHost) {
        host = serverHost;
    }

    public static void setIncludeBidderKeysFlag(boolean flag) {
        includeBidderKeys = flag;
    }

    public static void setIncludeWinnersFlag(boolean flag) {
        includeWinners = flag;
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /** Succeeds once a server host is set; answers on the main thread. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // The context is never used here, whereas the Prebid SDK needs one to set itself up.
        new Handler(Looper.getMainLooper()).post(() -> {
            InitializationStatus status = host != null ? InitializationStatus.SUCCEEDED : InitializationStatus.FAILED;
            initialized = status == InitializationStatus.SUCCEEDED;
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }
}
