// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

/** Kept nowhere: the stand-in has no ad UI to translate. */
public class ImaSdkSettings {
    ImaSdkSettings() {
    }

    public void setLanguage(String language) {
    }
}
