// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    String adTagUrl;

    AdsRequest() {
    }

    /** An http(s) URL of a VAST document, or a data: URI that carries the VAST itself. */
    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    /** Kept nowhere: content progress only matters to ad rules, which this stand-in does not have. */
    public void setContentProgressProvider(ContentProgressProvider contentProgressProvider) {
    }
}
