// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/** The app's VideoAdPlayer that plays the ads; the view and the obstructions matter to no ad here. */
public class AdDisplayContainer {
    final VideoAdPlayer player;

    AdDisplayContainer(VideoAdPlayer player) {
        this.player = player;
    }

    /** Kept nowhere: no viewability is measured here. */
    public void registerFriendlyObstruction(FriendlyObstruction obstruction) {
    }

    public void unregisterAllFriendlyObstructions() {
    }
}
