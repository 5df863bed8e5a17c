/*
 * FrameLayout that builds a BridPlayer inside itself during construction, whichever constructor is
 * used, and exposes both that player and itself. The player view is stretched to fill this layout,
 * and it starts loading a fixed player and playlist pair right away.
 */
package tv.brid.sdk;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerBuilder;

public class RNBridPlayerView extends FrameLayout {
    public RNBridPlayerView(@NonNull Context context) {
        super(context);
        initPlayer(context);
    }

    public RNBridPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public RNBridPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RNBridPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPlayer(context);
    }

    /**
     * Every constructor assigns this through initPlayer, so it is set once construction finishes.
     */
    private BridPlayer player;

    private void initPlayer(Context context) {
        player = new BridPlayerBuilder(context, this).build();
        player.getPlayerView(true).setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        player.loadPlaylist(27560, 13735);
    }

    /**
     * Loads a single video for the given player id through the player built at construction.
     */
    public void setPlayerId(int playerId, int videoId) {
        getBridPlayer().loadVideo(playerId, videoId);
    }

    public View getRNView() {
        return this;
    }

    public BridPlayer getBridPlayer() {
        return this.player;
    }
}
