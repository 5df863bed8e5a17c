// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

/** The ad an AdsManager is playing; the program only asks whether there is one. */
public class Ad {
    Ad() {
    }
}
