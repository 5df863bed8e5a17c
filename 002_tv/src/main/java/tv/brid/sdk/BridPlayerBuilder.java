/*
 * Collects fullscreen and VPAID settings, then creates a BridPlayer for the given context and
 * frame layout and pushes both settings onto it.
 */
package tv.brid.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/***
 * The builder class for the BridPlayer object.
 *
 */
public final class BridPlayerBuilder {
    private final Context context;
    private boolean fullScreen;
    private final FrameLayout frameLayout;
    private BridPlayer player;
    private boolean vpaidSupport;

    public BridPlayerBuilder(Context context, FrameLayout frameLayout) {
        this.context = context;
        this.frameLayout = frameLayout;

    }

    /**
     * Both flags are always applied, so an option never set reaches the player as false, the
     * boolean default.
     */
    private void applyOptions(BridPlayer bridPlayer){

        bridPlayer.setFullScreen(fullScreen);
        bridPlayer.useVPAIDSupport(vpaidSupport);
    }

    public BridPlayerBuilder fullscreen(boolean isFullScreen){
        fullScreen= isFullScreen;
        return this;
    }

    public BridPlayerBuilder play(boolean isAutoPlay){
        return this;
    }

    public BridPlayerBuilder pause(boolean isAutoPause){
        return this;
    }

    public BridPlayerBuilder mute(){
        return this;
    }

    public BridPlayerBuilder unmute(){
        return this;
    }

    public BridPlayerBuilder useVpaidSupport(boolean useVpaidSupport){
        this.vpaidSupport = useVpaidSupport;
        return this;
    }

    /**
     * Each call creates a new player and replaces the stored one, so rebuild later affects only
     * the latest.
     */
    public BridPlayer build(){

        player = new BridPlayer(context, frameLayout);
        applyOptions(player);

        return player;
    }


    /**
     * Reapplies the current flags to the player from the last build without creating a new one;
     * calling it before build leaves player null and fails in applyOptions.
     */
    public BridPlayer rebuild(){

        applyOptions(player);

        return player;
    }

}
