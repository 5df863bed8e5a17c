// Stand-in for Prebid Mobile (org.prebid.mobile): only what the program calls.
package org.prebid.mobile;

/** The Prebid Server auction endpoint. */
public class Host {
    final String url;

    private Host(String url) {
        this.url = url;
    }

    public static Host createCustomHost(String url) {
        return new Host(url);
    }
}
