/*
 * Collects player settings through chained setters, then creates a BridPlayerImpl bound to the
 * given Context and FrameLayout and pushes the stored settings onto it in one pass. build()
 * constructs a new player and runs validate; rebuild() runs validate again on the player kept from
 * the last build(), so setters called in between take effect on that same instance. Resource-id
 * fields left at 0 count as unset and are skipped, while the flags, language, reference, credits
 * color and seek value are passed on every time. On TV devices the forward icon and focus drawable
 * are also applied.
 */
package tv.brid.sdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import tv.brid.sdk.player.ui.UtilsKt;

/**
 * Builder of {@link BridPlayer}.
 * Here you can configure some properties of you player dependending on your need
 * using the chain method call approach provided to finally call .build() and obtain your player.
 */
public final class BridPlayerBuilder {

    //Mandatory properties
    private final Context context;

    //Optional properties
    private BridPlayer player;
    /**
     * Default false, and it is pushed through setFullScreen on every validate call.
     */
    private boolean fullscreen;
    private boolean play;
    private boolean pause;
    private boolean mute;
    private String colorHex;
    /**
     * Null unless set, and passed to setPlayerReference even when still null.
     */
    private String playerReference = null;
    /**
     * Default language code, sent to the player when setPlayerLanguage on the builder is never
     * called.
     */
    private String countryCode = "en";
    /**
     * Only read by build(), where it goes to the BridPlayerImpl constructor; validate does not
     * apply it, so changing it before rebuild() leaves the existing player's radius as it was.
     */
    private int cornerRadius = 0;
    /**
     * The default of -1 is forwarded unchanged to setSeekSeconds unless overridden.
     */
    private int seekSeconds = -1;

    /**
     * Each resource-id field below starts at 0, which validate reads as not set: only values
     * greater than 0 reach the player.
     */
    @DrawableRes
    private int fullscreenIcon;
    /**
     * Holds a color resource id, filled by setPlayPauseButtonColor or by the first argument of
     * setPlayerSkin.
     */
    @ColorRes
    private int playPauseIcon;
    @DrawableRes
    private int pauseIcon;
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
    /**
     * The four timeline colors are applied together: validate skips all of them if any one is
     * still 0.
     */
    @ColorRes
    private int playedColor;
    @ColorRes
    private int unplayedColor;
    @ColorRes
    private int bufferedColor;
    @ColorRes
    private int scrubberColor;
    @DrawableRes
    private int fullscreenCloseIcon;

    /**
     * Public, unlike the other settings, and written by both setTvPlayerSkin and setTVFocusColor,
     * so the later call wins.
     */
    @DrawableRes
    public int focusDrawable;
    private boolean useVpaidSupport;
    /**
     * Ad controls default to off and autoplay to on; both are passed to the player on every
     * validate.
     */
    private boolean enableAdControls = false;
    private boolean enableAutoplay = true;

    /**
     * Container the player is built into; it is handed only to the BridPlayerImpl constructor.
     */
    private final FrameLayout frameLayout;

    /**
     * Builds a Brid Player.
     *
     * @param context The context that the player will be attached to.
     */
    public BridPlayerBuilder(Context context, FrameLayout frameLayout) {
        this.context = context;
        this.frameLayout = frameLayout;
    }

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
     * mute() and unmute() write the same flag, so the last one called decides; with neither
     * called, the player is set unmuted.
     */
    public BridPlayerBuilder mute() {
        this.mute = true;
        return this;
    }

    public BridPlayerBuilder unmute() {
        this.mute = false;
        return this;
    }

    /**
     * Turn VPAID support on and off
     */
    public BridPlayerBuilder useVpaidSupport(boolean useVpaidSupport) {
        this.useVpaidSupport = useVpaidSupport;
        return this;
    }

    public BridPlayerBuilder enableAdControls(boolean isEnabled) {
        this.enableAdControls = isEnabled;
        return this;
    }

    /**
     * Turn autoplay on and off.
     */
    public BridPlayerBuilder enableAutoplay(boolean isAutoplay) {
        this.enableAutoplay = isAutoplay;
        return this;
    }

    public BridPlayerBuilder setCreditsLabelColor(String color) {
        this.colorHex = color;
        return this;
    }

    public BridPlayerBuilder setPlayerReference(String playerReference) {
        this.playerReference = playerReference;
        return this;
    }

    public BridPlayerBuilder setPlayerSkin(
            @ColorRes @Nullable Integer playPauseButtonColor,
            @DrawableRes @Nullable Integer fullscreenIcon,
            @DrawableRes @Nullable Integer fullscreenCloseIcon,
            @DrawableRes @Nullable Integer unmuteIcon,
            @DrawableRes @Nullable Integer muteIcon,
            @DrawableRes @Nullable Integer playlistIcon,
            @DrawableRes @Nullable Integer exitIcon,
            @DrawableRes @Nullable Integer shareIcon,
            @DrawableRes @Nullable Integer settingsIcon
    ) {
        // Each null argument leaves the earlier value in place, so callers can change only part of
        // the skin; for example, passing null for everything except muteIcon updates just the mute
        // icon.
        if (playPauseButtonColor != null) {
            this.playPauseIcon = playPauseButtonColor;
        }
        if (fullscreenIcon != null) {
            this.fullscreenIcon = fullscreenIcon;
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

    /**
     * Shares its fields with setTVFocusColor and setTVControls, so whichever is called last sets
     * the focus drawable or forward icon.
     */
    public BridPlayerBuilder setTvPlayerSkin(@DrawableRes @Nullable Integer circle_button,
                                             @DrawableRes @Nullable Integer forward) {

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

    public BridPlayerBuilder setFullscreenIcon(@DrawableRes int fullscreenIcon) {
        this.fullscreenIcon = fullscreenIcon;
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

    /**
     * Sets all four colors in one call, which matters because validate applies them only as a
     * complete set.
     */
    public BridPlayerBuilder setTimelineColors(@ColorRes int playedColor,
                                               @ColorRes int unplayedColor,
                                               @ColorRes int bufferedColor,
                                               @ColorRes int scrubberColor) {
        this.playedColor = playedColor;
        this.unplayedColor = unplayedColor;
        this.bufferedColor = bufferedColor;
        this.scrubberColor = scrubberColor;

        return this;
    }

    public BridPlayerBuilder setTVControls(int forwardIcon) {
        this.forwardIcon = forwardIcon;
        return this;
    }

    /**
     * Stores a drawable id in focusDrawable, the same field that setTvPlayerSkin writes.
     */
    public BridPlayerBuilder setTVFocusColor(int focusDrawable) {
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
     * Builds and returns an instance of the BridPlayer with all the properties specified.
     *
     * @return An instance of the BridPlayer
     */
    public BridPlayer build() {
        // Each call makes a new player and replaces the stored one, so a later rebuild()
        // configures only the most recent instance.
        player = new BridPlayerImpl(context, frameLayout, cornerRadius);
        validate(player);
        return player;
    }

    /**
     * Does not creates an instance of the BridPlayer, but applies again the configuration
     * of the BridPlayuer passed using the setters.
     *
     * @return An instance of the BridPlayer
     */
    public BridPlayer rebuild() {
        // Relies on player having been set by an earlier build(); settings changed since then are
        // pushed onto that same instance.
        validate(player);
        return player;
    }

    @SuppressLint("ResourceType")
    private void validate(BridPlayer bridPlayer) {
        // Always pushed, so false is sent when fullscreen(true) was never called.
        bridPlayer.setFullScreen(fullscreen);

        // The > 0 checks keep unset ids from replacing the player's own icons; for example, with
        // only setMuteIcon called, just setMuteIcon reaches the player.
        if (fullscreenIcon > 0) {
            bridPlayer.setFullscreenIcon(fullscreenIcon);
        }
        if (fullscreenCloseIcon > 0) {
            bridPlayer.setFullscreenCloseIcon(fullscreenCloseIcon);
        }
        if (playPauseIcon > 0){
            bridPlayer.setPlayPauseIcon(playPauseIcon);}
        if (muteIcon > 0) {
            bridPlayer.setMuteIcon(muteIcon);
        }
        if (unmuteIcon > 0) {
            bridPlayer.setUnmuteIcon(unmuteIcon);
        }
        if (playlistIcon > 0) {
            bridPlayer.setPlaylistIcon(playlistIcon);
        }
        if (exitIcon > 0) {
            bridPlayer.setPlaylistCloseIcon(exitIcon);
        }
        if (shareIcon > 0) {
            bridPlayer.setShareIcon(shareIcon);
        }
        if (settingsIcon > 0) {
            bridPlayer.setSettingsIcon(settingsIcon);
        }
        // Needs all four ids; if setTimelineColors was given 0 for any of them, none are applied.
        if (playedColor > 0 && unplayedColor > 0 && bufferedColor > 0 && scrubberColor > 0) {
            bridPlayer.setTimelineColors(playedColor, unplayedColor, bufferedColor, scrubberColor);
        }
        // Neither TV-only setting is applied on a non-TV device, even when its id was set.
        if (UtilsKt.isSDKRunningOnTvDevice(context) && forwardIcon > 0) {
            bridPlayer.setTVControls(forwardIcon);
        }
        if (UtilsKt.isSDKRunningOnTvDevice(context) && focusDrawable > 0) {
            bridPlayer.setFocusDrawable(focusDrawable);
        }
        // These are applied unconditionally, so defaults such as autoplay true, language en and
        // seek -1 overwrite whatever the player held before, including on rebuild().
        bridPlayer.enableAdControls(enableAdControls);
        bridPlayer.setMute(mute);
        bridPlayer.useVPAIDSupport(useVpaidSupport);
        bridPlayer.enableAutoplay(enableAutoplay);
        bridPlayer.setCreditsLabelColor(colorHex);
        bridPlayer.setPlayerLanguage(countryCode);
        bridPlayer.setPlayerReference(playerReference);
        bridPlayer.setSeekSeconds(seekSeconds);
    }
}
