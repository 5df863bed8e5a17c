// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

/** The pod an ad belongs to; the program reads nothing from it. */
public class AdPodInfo {
    AdPodInfo() {
    }
}
