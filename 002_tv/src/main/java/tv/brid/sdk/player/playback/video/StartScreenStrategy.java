/*
 * Ends a video by logging the event and asking the engine handed to create to restart, rather than
 * moving on to other content.
 */
package tv.brid.sdk.player.playback.video;

import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.playback.VideoEndStrategy;

public class StartScreenStrategy implements VideoEndStrategy {

    private IBridPlayerEngine bridPlayerEngine;

    private static StartScreenStrategy INSTANCE;

    private StartScreenStrategy() {
    }

    private StartScreenStrategy(final IBridPlayerEngine bridPlayerEngine) {
        this.bridPlayerEngine = bridPlayerEngine;
    }

    /**
     * Every call returns a fresh strategy and replaces the stored static instance; the engine must
     * be non-null before onVideoEnded runs, or that call throws NullPointerException.
     */
    public static StartScreenStrategy create(IBridPlayerEngine bridPlayerEngine) {
        INSTANCE = new StartScreenStrategy(bridPlayerEngine);
        return INSTANCE;
    }

    @Override
    public void onVideoEnded(final BridPlayer player) {
        Utils.log(this.getClass(), "onVideoEnded");
        bridPlayerEngine.restart();
    }
}
