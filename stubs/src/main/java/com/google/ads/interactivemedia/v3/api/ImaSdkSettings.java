// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    private String language;

    ImaSdkSettings() {
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
