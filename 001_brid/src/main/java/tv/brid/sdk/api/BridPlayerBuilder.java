/*
 * Collects player settings in fields through chained setters. build() constructs BridPlayerImpl
 * from the context, the holder FrameLayout and the corner radius, then passes it to validate,
 * which pushes the stored settings onto the player. rebuild() reruns validate on the player from
 * the last build, so the builder can be edited and reapplied to the same instance. A holder must
 * come from the two-argument constructor or setPlayerHolder before build(), and build() must come
 * before rebuild(). Resource-id fields use 0 as not set and validate skips them, while flags,
 * strings and numbers are always applied.
 */
package tv.brid.sdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import tv.brid.sdk.player.ui.UtilsKt;

// Builder class for BridPlayerImpl
public final class BridPlayerBuilder {
    private final Context context;
    private FrameLayout frameLayout;
    private boolean fullscreen;
    private boolean play;
    private boolean pause;
    private boolean mute;
    private boolean useVpaidSupport;
    private boolean enableAdControls = false;
    private boolean enableAutoplay = true;
    private boolean isPlayerControlsEnabled = true;
    /**
     * Holds the instance from the last build(). rebuild() works on it, and each build() replaces
     * it with a new implementation.
     */
    private BridPlayer player;
    private String colorHex;
    private String playerReference = null;
    private String countryCode = "en";
    /**
     * Only read in build(), where it goes to the constructor. validate never applies it, so
     * changing it before rebuild() does not reach the existing player.
     */
    private int cornerRadius = 0;
    /**
     * -1 is passed straight through to setSeekSeconds when the caller sets nothing.
     */
    private int seekSeconds = -1;
    private int seekPreview = 0;
    private int controllerTimeoutMs = 4000; // default start value
    private int captionsBottomOffset = 0;

    /**
     * The icon and color ids below default to 0, which validate treats as unset. setPlayerSkin and
     * the single setters write the same fields, so the later call wins.
     */
    @DrawableRes
    private int fullscreenIcon;
    /**
     * A color resource despite the name; it feeds setPlayPauseIcon.
     */
    @ColorRes
    private int playPauseIcon;
    @DrawableRes
    private int pauseIcon = 0;
    @DrawableRes
    private int muteIcon;
    @DrawableRes
    private int unmuteIcon;
    @DrawableRes
    private int playlistIcon;
    @DrawableRes
    private int shareIcon;
    @DrawableRes
    private int settingsIcon;
    @DrawableRes
    private int forwardIcon;
    @DrawableRes
    private int exitIcon;

    @ColorRes private int playedColor;
    @ColorRes private int unplayedColor;
    @ColorRes private int bufferedColor;
    @ColorRes private int scrubberColor;

    @DrawableRes private int fullscreenCloseIcon;

    /**
     * Public, so callers may assign these without the builder methods; validate reads them the
     * same way either way.
     */
    @DrawableRes public int focusDrawable;
    @DrawableRes public int posterPlaceholderImgRes = 0;

    // Builder constructor
    public BridPlayerBuilder(Context context) {
        this.context = context;
        // A builder made this way cannot build until setPlayerHolder supplies a holder.
        this.frameLayout = null;
    }

    // Builder constructor with FrameLayout
    public BridPlayerBuilder(Context context, FrameLayout frameLayout) {
        this.context = context;
        this.frameLayout = frameLayout;
    }

    // Builder methods to set FrameLayout
    public BridPlayerBuilder setPlayerHolder(FrameLayout holder) {
        this.frameLayout = holder;
        return this;
    }

    // Builder methods to set properties
    public BridPlayerBuilder fullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public BridPlayerBuilder play(boolean play) {
        this.play = play;
        return this;
    }

    public BridPlayerBuilder pause(boolean pause) {
        this.pause = pause;
        return this;
    }

    /**
     * mute() and unmute() write the same flag, so the last call decides; validate applies it as
     * its final step.
     */
    public BridPlayerBuilder mute() {
        this.mute = true;
        return this;
    }

    public BridPlayerBuilder unmute() {
        this.mute = false;
        return this;
    }

    public BridPlayerBuilder useVpaidSupport(boolean useVpaidSupport) {
        this.useVpaidSupport = useVpaidSupport;
        return this;
    }

    public BridPlayerBuilder enableAdControls(boolean isEnabled) {
        this.enableAdControls = isEnabled;
        return this;
    }

    public BridPlayerBuilder enableAutoplay(boolean isAutoplay) {
        this.enableAutoplay = isAutoplay;
        return this;
    }

    public BridPlayerBuilder setPlayerControlsEnabled(boolean isEnabled) {
        this.isPlayerControlsEnabled = isEnabled;
        return this;
    }

    public BridPlayerBuilder setCreditsLabelColor(String color) {
        this.colorHex = color;
        return this;
    }

    public BridPlayerBuilder setPlayerReference(String reference) {
        this.playerReference = reference;
        return this;
    }

    public BridPlayerBuilder setPlayerSkin(@Nullable @ColorRes Integer playPauseButtonCustom,
                                           @Nullable @DrawableRes Integer fullscreen,
                                           @Nullable @DrawableRes Integer fullscreenCloseIcon,
                                           @Nullable @DrawableRes Integer unmuteIcon,
                                           @Nullable @DrawableRes Integer muteIcon,
                                           @Nullable @DrawableRes Integer playlistIcon,
                                           @Nullable @DrawableRes Integer exitIcon,
                                           @Nullable @DrawableRes Integer shareIcon,
                                           @Nullable @DrawableRes Integer settingsIcon) {

        // Each null argument leaves its field as it was. For example, passing null first and a
        // drawable id second keeps an earlier setPlayPauseButtonColor value while replacing the
        // fullscreen icon.
        if (playPauseButtonCustom != null) {
            this.playPauseIcon = playPauseButtonCustom;
        }
        if (fullscreen != null) {
            this.fullscreenIcon = fullscreen;
        }
        if (fullscreenCloseIcon != null) {
            this.fullscreenCloseIcon = fullscreenCloseIcon;
        }

        if (unmuteIcon != null) {
            this.unmuteIcon = unmuteIcon;
        }

        if (muteIcon != null) {
            this.muteIcon = muteIcon;
        }
        if (playlistIcon != null) {
            this.playlistIcon = playlistIcon;
        }

        if (exitIcon != null) {
            this.exitIcon = exitIcon;
        }

        if (shareIcon != null) {
            this.shareIcon = shareIcon;
        }

        if (settingsIcon != null) {
            this.settingsIcon = settingsIcon;
        }

        return this;
    }

    public BridPlayerBuilder setPosterPlaceholderRes(@DrawableRes Integer posterPlaceholderRes) {
        // Unboxed without a null check, so null here throws a NullPointerException. A value of 0
        // means no placeholder and is still passed on by validate.
        this.posterPlaceholderImgRes = posterPlaceholderRes;
        return this;
    }

    public BridPlayerBuilder setTvPlayerSkin(@Nullable @DrawableRes Integer circle_button,
                                             @Nullable @DrawableRes Integer forward) {

        // circle_button fills focusDrawable and forward fills forwardIcon, the same fields that
        // setTVFocusColor and setTVControls write.
        if (circle_button != null) {
            this.focusDrawable = circle_button;
        }


        if (forward != null) {
            this.forwardIcon = forward;
        }

        return this;
    }

    public BridPlayerBuilder setPlayPauseButtonColor(@ColorRes int playPauseButtonCustom) {
        this.playPauseIcon = playPauseButtonCustom;
        return this;
    }

    public BridPlayerBuilder setFullscreenIcon(@DrawableRes int fullscreen) {
        this.fullscreenIcon = fullscreen;
        return this;
    }

    public BridPlayerBuilder setCloseFullscreenIcon(@DrawableRes int fullscreenCloseIcon) {
        this.fullscreenCloseIcon = fullscreenCloseIcon;
        return this;
    }


    public BridPlayerBuilder setUnmuteIcon(@DrawableRes int unmuteIcon) {
        this.unmuteIcon = unmuteIcon;
        return this;
    }

    public BridPlayerBuilder setMuteIcon(@DrawableRes int muteIcon) {
        this.muteIcon = muteIcon;
        return this;
    }

    public BridPlayerBuilder setPlaylistIcon(@DrawableRes int playlistIcon) {
        this.playlistIcon = playlistIcon;
        return this;
    }

    public BridPlayerBuilder setPlaylistExitIcon(@DrawableRes int exitIcon) {
        this.exitIcon = exitIcon;
        return this;
    }

    public BridPlayerBuilder setShareIcon(@DrawableRes int shareIcon) {
        this.shareIcon = shareIcon;
        return this;
    }

    public BridPlayerBuilder setSettingsIcon(@DrawableRes int settingsIcon) {
        this.settingsIcon = settingsIcon;
        return this;
    }

    public BridPlayerBuilder setTimelineColors(@ColorRes int playedColor, @ColorRes int unplayedColor, @ColorRes int bufferedColor, @ColorRes int scrubberColor) {
        this.playedColor = playedColor;
        this.unplayedColor = unplayedColor;
        this.bufferedColor = bufferedColor;
        this.scrubberColor = scrubberColor;
        return this;
    }

    public BridPlayerBuilder setTVControls( int forwardIcon) {

        // Stored on any device, but validate only applies it when the TV-device check passes.
        this.forwardIcon = forwardIcon;
        return this;
    }

    public BridPlayerBuilder setTVFocusColor( int focusDrawable) {

        this.focusDrawable = focusDrawable;
        return this;
    }

    public BridPlayerBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }
    public BridPlayerBuilder setSeekSeconds(int seekSeconds) {
        this.seekSeconds = seekSeconds;
        return this;
    }

    public BridPlayerBuilder setPlayerLanguage(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    /**
     * The type is stored as given and passed to setSeekPreview unchanged; 0 is the default.
     */
    public BridPlayerBuilder setSeekPreviewEnabled(int type) {
        this.seekPreview = type;
        return this;
    }
    public BridPlayerBuilder setCaptionsBottomOffset(int offsetInPixels) {
        this.captionsBottomOffset = offsetInPixels;
        return this;
    }

    public BridPlayerBuilder setControllerTimeoutMs(int timeoutMS) {
        this.controllerTimeoutMs = timeoutMS;
        return this;
    }

    // Builder method to build the BridPlayerImpl instance
    @OptIn(markerClass = {UnstableApi.class})
    public BridPlayer build() {
        // Fails fast instead of constructing a player with no holder view.
        if (frameLayout == null) {
            throw new IllegalStateException("FrameLayout for player view must be set before calling build(). Use setPlayerHolder().");
        }

        // A fresh implementation on each call, so settings applied directly to an earlier instance
        // are not carried over; only builder fields are.
        player = new BridPlayerImpl(context, frameLayout,  cornerRadius);
        validate(player);
        return player;
    }

    public BridPlayer rebuild() {
        // Must follow a successful build(); before that, player is null and validate's first call
        // on it throws a NullPointerException. Every field is reapplied, so values the app changed
        // directly on the player, such as mute, are reset to the builder's.
        validate(player);
        return player;
    }


    // Apply the configured properties to the player
    @SuppressLint("ResourceType")
    private void validate(BridPlayer bridPlayer) {
        // Applied before any icon. The icon setters below run only for positive ids, so an unset
        // icon is never pushed to the player.
        bridPlayer.setFullScreen(fullscreen);

        if(fullscreenIcon > 0)
            bridPlayer.setFullscreenIcon(fullscreenIcon);

        if(fullscreenCloseIcon > 0)
            bridPlayer.setFullscreenCloseIcon(fullscreenCloseIcon);

        if(playPauseIcon > 0)
            bridPlayer.setPlayPauseIcon(playPauseIcon);

        if(muteIcon > 0)
            bridPlayer.setMuteIcon(muteIcon);

        if(unmuteIcon > 0)
            bridPlayer.setUnmuteIcon(unmuteIcon);

        if (playlistIcon > 0)
            bridPlayer.setPlaylistIcon(playlistIcon);

        if (exitIcon > 0)
            bridPlayer.setPlaylistCloseIcon(exitIcon);

        if(shareIcon > 0)
            bridPlayer.setShareIcon(shareIcon);

        if(settingsIcon > 0)
            bridPlayer.setSettingsIcon(settingsIcon);

        // All-or-nothing: with three colors set and the scrubber left at 0, none of the four are
        // applied.
        if(playedColor > 0 && unplayedColor > 0 && bufferedColor > 0 && scrubberColor > 0)
            bridPlayer.setTimelineColors(playedColor, unplayedColor, bufferedColor, scrubberColor);

        // Both TV-only setters are skipped on other devices even when their ids are set.
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (forwardIcon > 0)
                bridPlayer.setTVControls(forwardIcon);
        }

        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (focusDrawable > 0)
                bridPlayer.setFocusDrawable(focusDrawable);
        }

        // From here on every value is applied unconditionally. That includes defaults such as
        // autoplay true, seekSeconds -1, controllerTimeoutMs 4000 and a null reference or credits
        // color.
        bridPlayer.enableAdControls(enableAdControls);
        bridPlayer.useVPAIDSupport(useVpaidSupport);
        bridPlayer.enableAutoplay(enableAutoplay);
        bridPlayer.enablePlayerControls(isPlayerControlsEnabled);
        bridPlayer.setCreditsLabelColor(colorHex);
        bridPlayer.setPlayerLanguage(countryCode);
        bridPlayer.setPlayerReference(playerReference);
        bridPlayer.setSeekSeconds(seekSeconds);
        bridPlayer.setSeekPreview(seekPreview);
        bridPlayer.setCaptionsBottomOffset(captionsBottomOffset);
        bridPlayer.setControllerTimeoutMs(controllerTimeoutMs);
        bridPlayer.setPosterPlaceholderRes(posterPlaceholderImgRes);
        // Mute is applied after every other setting.
        bridPlayer.setMute(mute);
    }
}
