// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

/** A view over the ad that viewability measurement is told not to count; this stand-in measures none. */
public class FriendlyObstruction {
    FriendlyObstruction() {
    }
}
