/*
 * A FrameLayout that, in every constructor, builds a BridPlayer attached to itself, stretches the
 * player's view to fill the layout and at once starts loading a fixed playlist. Callers reach the
 * player through getBridPlayer or load a video through setPlayerId.
 */
package tv.brid.sdk.player;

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

    private BridPlayer bridPlayer;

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

    private void initPlayer(Context context) {
        // The builder gets this view as the player's parent.
        bridPlayer = new BridPlayerBuilder(context, this).build();
        bridPlayer.getPlayerView(true).setLayoutParams(
                new LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
        );

        // Every new view starts this same player and playlist before any caller can choose a
        // video.
        bridPlayer.loadPlaylist(27560, 13735);
    }

    public View getRNView() {
        return this;
    }

    /**
     * Loads the given video with the given player, replacing the playlist started at construction.
     */
    public void setPlayerId(int playerId, int videoId) {
        getBridPlayer().loadVideo(playerId, videoId);
    }

    public BridPlayer getBridPlayer() {
        return this.bridPlayer;
    }
}
