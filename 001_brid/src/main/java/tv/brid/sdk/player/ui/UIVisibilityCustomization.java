/*
 * Shows, hides and positions the player's overlay controls, watermark and title, with separate
 * behaviour for TV and non-TV devices. The constructor looks up views once from the player frame
 * and the controls view, and which fields get filled depends on UtilsKt.isSDKRunningOnTvDevice: on
 * TV the volume, fullscreen, share, bottom-bar and central-control fields stay null, while off TV
 * the TV title, settings button and controls background stay null. Each later method repeats the
 * same device check, so it touches only the views found for that device. Flags come from a Player
 * object or from plain Booleans.
 */
package tv.brid.sdk.player.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import tv.brid.domain.Player;
import tv.brid.sdk.R;

public class UIVisibilityCustomization {
    private ImageView watermark;
    private ImageView settings;
    private TextView renditionView;
    private TextView txtTitle;
    private TextView txtTVTitle;
    private RelativeLayout unMuteLayout;
    private ImageButton btnSettings;

    private FrameLayout view;
    private LinearLayout exoCentralControls;
    private FrameLayout exoBottomBar;
    private ImageButton btnFullscreen;
    private ImageButton btnPlaylist;
    private ImageButton btnVolume;
    private ImageButton btnShare;
    private View allPlayerControls;
    private Context context;
    private ViewGroup mobileControls;
    private View exoControlsBackgound;

    public UIVisibilityCustomization(Context context, FrameLayout view, View allPlayerControls) {
        this.context = context;
        this.view = view;
        watermark = view.findViewById(R.id.watermark);
        renditionView = view.findViewById(R.id.exo_resolution_SD);
        txtTitle = view.findViewById(R.id.exo_title);
        this.allPlayerControls = allPlayerControls;
        btnPlaylist = view.findViewById((R.id.exo_playlist));

        // The device check decides which lookups run, and every later method must branch the same
        // way to avoid touching a field left null here.
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            btnVolume = view.findViewById(R.id.exo_mute);
            btnFullscreen = view.findViewById(R.id.exo_fullscreen_brid);
            btnShare = view.findViewById(R.id.exo_share);
            exoBottomBar = allPlayerControls.findViewById((R.id.exo_bottom_bar));
            exoCentralControls = allPlayerControls.findViewById(androidx.media3.ui.R.id.exo_center_controls);
        } else {
            txtTVTitle = view.findViewById(R.id.txtTitleTV);
            btnSettings = view.findViewById(R.id.exo_settings);
            exoControlsBackgound = allPlayerControls.findViewById(R.id.exo_controls_background);
        }


    }

    public void setBranding(int pos, String img, String url) {
        // Glide loads the image asynchronously at 150x150, so the watermark may appear before its
        // bitmap arrives.
        Glide.with(context).load(img).apply(new RequestOptions().override(150, 150)).into(watermark);
        FrameLayout.LayoutParams watermarkLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        watermark.setVisibility(View.VISIBLE);

        // Positions 0 to 3 pick the top-left, top-right, bottom-left and bottom-right corners,
        // each with a 25-pixel margin; any other value, such as -1, hides the watermark again
        // right after it was made visible.
        switch (pos) {
            case 0:
                watermarkLayout.gravity = Gravity.TOP | Gravity.LEFT;
                watermarkLayout.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(watermarkLayout);
                break;
            case 1:
                watermarkLayout.gravity = Gravity.TOP | Gravity.RIGHT;
                watermarkLayout.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(watermarkLayout);
                break;
            case 2:
                watermarkLayout.gravity = Gravity.BOTTOM | Gravity.LEFT;
                watermarkLayout.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(watermarkLayout);
                break;
            case 3:
                watermarkLayout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                watermarkLayout.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(watermarkLayout);
                break;
            default:
                invisibleWatermark();
                break;
        }

        // The click listener is attached even when pos hides the watermark, and a null url makes
        // the click do nothing.
        watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
            }
        });

    }

    public void invisibleWatermark() {
        watermark.setVisibility(View.GONE);
    }

    /**
     * A null flag in playerVO skips that button and keeps its current visibility, except the
     * cogwheel on non-TV, where null counts as false and hides the rendition label.
     */
    public void enableSingleButtonControl(tv.brid.domain.Player playerVO) {
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (playerVO.getVolume() != null)
                setButtonVisibility(playerVO.getVolume(), btnVolume);
            if (playerVO.getFullscreen() != null)
                setButtonVisibility(playerVO.getFullscreen(), btnFullscreen);
            if (playerVO.getPlaylistScreen() != null)
                setButtonVisibility(playerVO.getPlaylistScreen(), btnPlaylist);
            if (playerVO.getShareScreen() != null)
                setButtonVisibility(playerVO.getShareScreen(), btnShare);
            if (Boolean.TRUE.equals(playerVO.getCogwheel()))
                renditionView.setVisibility(View.VISIBLE);
            else
                renditionView.setVisibility(View.GONE);
        } else {
            // On TV these three fields were never looked up, so setButtonVisibility's null check
            // turns these calls into no-ops that keep the buttons hidden.
            setButtonVisibility(false, btnFullscreen);
            setButtonVisibility(false, btnVolume);
            setButtonVisibility(false, btnShare);

            if (playerVO.getPlaylistScreen() != null)
                setButtonVisibility(playerVO.getPlaylistScreen(), btnPlaylist);

            if(playerVO.getCogwheel() != null)
                setButtonVisibility(playerVO.getCogwheel(), btnSettings);

        }
    }


    /**
     * isVisible is unboxed, so it must not be null; a null btn is ignored.
     */
    public void setButtonVisibility(Boolean isVisible, ImageView btn) {
        if (btn != null)
            btn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void controlAllPlayerControls(Boolean isEnabled) {
        // Off TV this both shows and hides, but on TV it can only hide: passing true on a TV
        // device changes nothing.
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (isEnabled) {
                exoCentralControls.setVisibility(View.VISIBLE);
                exoBottomBar.setVisibility(View.VISIBLE);
            } else {
                exoCentralControls.setVisibility(View.GONE);
                exoBottomBar.setVisibility(View.GONE);
            }

        } else {
            if (!isEnabled) {
                allPlayerControls.findViewById(R.id.timeline_progress_tv).setVisibility(View.GONE);

                exoControlsBackgound.setVisibility(View.GONE);
                btnPlaylist.setVisibility(View.GONE);
                btnSettings.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the central controls' current visibility onto the bottom bar, so the bar follows
     * whatever controlAllPlayerControls last set.
     */
    public void activateBottomControlsIfPlayExists() {
        if (!UtilsKt.isSDKRunningOnTvDevice(context))
            exoBottomBar.setVisibility(exoCentralControls.getVisibility());
    }

    /**
     * Runs only on TV and toggles the whole controls view together with its play/pause button and
     * progress bar.
     */
    public void controlAllTvPlayerControls(Boolean isEnabled) {
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (isEnabled) {
                allPlayerControls.setVisibility(View.VISIBLE);
                allPlayerControls.findViewById(R.id.exo_play_pause_tv).setVisibility(View.VISIBLE);
                allPlayerControls.findViewById(R.id.exo_progress).setVisibility(View.VISIBLE);
            } else {
                allPlayerControls.setVisibility(View.GONE);
                allPlayerControls.findViewById(R.id.exo_play_pause_tv).setVisibility(View.GONE);
                allPlayerControls.findViewById(R.id.exo_progress).setVisibility(View.GONE);
            }
        }
    }

    /**
     * On TV the exoBottomBar field stays null, so the bottom bar is looked up from
     * allPlayerControls on each call instead.
     */
    public void setProgressBarTvShow(Boolean isEnabled) {
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (isEnabled) {
                allPlayerControls.findViewById(R.id.exo_bottom_bar).setVisibility(View.VISIBLE);
                allPlayerControls.findViewById(R.id.timeline_progress_tv).setVisibility(View.VISIBLE);
            } else {
                allPlayerControls.findViewById(R.id.exo_bottom_bar).setVisibility(View.GONE);
                allPlayerControls.findViewById(R.id.timeline_progress_tv).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the title for the current device type is changed; a title view that was not found is
     * skipped.
     */
    public void controlPlayerTitle(@NonNull Boolean isEnabled){
        boolean isTv = UtilsKt.isSDKRunningOnTvDevice(context);
        if(isEnabled){
            if(txtTVTitle != null && isTv)
                txtTVTitle.setVisibility(View.VISIBLE);
            else if(txtTitle != null && !isTv)
                txtTitle.setVisibility(View.VISIBLE);
        } else {
            if(txtTVTitle != null && isTv)
                txtTVTitle.setVisibility(View.GONE);
            else if(txtTitle != null && !isTv)
                txtTitle.setVisibility(View.GONE);
        }
    }
}
