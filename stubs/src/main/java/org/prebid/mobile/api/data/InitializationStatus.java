// Stand-in for Prebid Mobile (org.prebid.mobile): only what the program calls.
package org.prebid.mobile.api.data;

/** SERVER_STATUS_WARNING is named by PrebidPlayer; this stand-in checks no server status. */
public enum InitializationStatus {
    SUCCEEDED("Prebid SDK initialized"),
    SERVER_STATUS_WARNING("Prebid Server status check failed"),
    FAILED("Prebid Server host is not set");

    private final String description;

    InitializationStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
