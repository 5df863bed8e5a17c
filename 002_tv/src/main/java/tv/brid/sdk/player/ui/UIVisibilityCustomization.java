/*
 * Toggles parts of the player overlay between VISIBLE and GONE from configuration flags, and
 * places a clickable brand watermark. The constructor looks up the watermark, titles, time row, TV
 * controls and rendition label inside the player frame once. Each setter then acts on those cached
 * views or on a button passed in. Whether the device is a TV is asked again on each title or
 * controls call; the answer selects either the TV or the mobile views and leaves the other set as
 * it was.
 */
package tv.brid.sdk.player.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import tv.brid.sdk.R;

public class UIVisibilityCustomization {

    private ImageView settings;
    private TextView renditionView;
    private ImageView watermark;
    private TextView txtTVTitle;
    private TextView txtTitle;
    private LinearLayout exoTime;
    private Context context;
    private FrameLayout view;
    private ViewGroup mobileControls;
    private LinearLayout tvControls;

    /**
     * Views whose ids are missing from the frame are stored as null; the title and rendition
     * setters then skip them.
     */
    public UIVisibilityCustomization(Context context, FrameLayout view, ViewGroup mobileControls) {
        this.context = context;
        this.view = view;
        this.watermark = view.findViewById(R.id.watermark);
        this.tvControls = view.findViewById(R.id.tv_controls);
        this.renditionView = view.findViewById(R.id.exo_resolution_SD);
        this.mobileControls = mobileControls;
        this.txtTVTitle = view.findViewById(R.id.txtTitleTV);
        this.txtTitle = view.findViewById(R.id.exo_title);
        this.exoTime = view.findViewById(R.id.exo_time);
    }

    public void setBranding(int pos, String img, String url) {
        // Glide loads asynchronously, requesting a 150 by 150 pixel image, so the watermark is
        // made visible and positioned before the picture arrives.
        Glide.with(this.context).load(img)
                .apply(new RequestOptions()
                        .override(150, 150)).into(watermark);
        FrameLayout.LayoutParams watermarkLayout = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Visibility is set first so the default branch can hide it again: a pos outside 0 to 3,
        // such as 4, leaves the watermark GONE with its old layout params in place.
        watermark.setVisibility(View.VISIBLE);
        switch (pos) {
            case 0:
                //top-left
                watermarkLayout.gravity = Gravity.TOP | Gravity.LEFT;
                // setMargins takes pixels, so the 25 inset does not scale with screen density.
                watermarkLayout.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(watermarkLayout);
                break;
            case 1:
                //top-right
                watermarkLayout.gravity = Gravity.TOP | Gravity.RIGHT;
                watermarkLayout.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(watermarkLayout);
                break;
            case 2:
                //bottom-left
                watermarkLayout.gravity = Gravity.BOTTOM | Gravity.LEFT;
                watermarkLayout.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(watermarkLayout);
                break;
            case 3:
                //bottom-right
                watermarkLayout.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                watermarkLayout.setMargins(25, 25, 25, 25);
                watermark.setLayoutParams(watermarkLayout);
                break;
            default:
                invisibleWatermark();
        }
        // The click handler is attached in every case, even when hidden; it captures url, does
        // nothing when url is null, and otherwise opens it with whatever app handles ACTION_VIEW.
        watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url != null) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browse);
                }
            }
        });
    }

    public void invisibleWatermark() {
        this.watermark.setVisibility(View.GONE);
    }

    /**
     * Each button setter works on the view it is given: a null view is ignored, while a null flag
     * throws NullPointerException when unboxed.
     */
    public void setVolumeButtonVisibility(Boolean volume, ImageView btnMute) {
        if (volume) {
            if (btnMute != null)
                btnMute.setVisibility(View.VISIBLE);
        } else {
            if (btnMute != null)
                btnMute.setVisibility(View.GONE);
        }
    }

    public void setPlaylistButtonVisibility(Boolean playlistScreen, ImageView btnPlaylist) {
        if (playlistScreen) {
            if (btnPlaylist != null)
                btnPlaylist.setVisibility(View.VISIBLE);
        } else  {
            if (btnPlaylist != null)
                btnPlaylist.setVisibility(View.GONE);
        }
    }

    public void setShareButtonVisibility(Boolean shareScreen, ImageView btnShare) {
        if (shareScreen) {
            if (btnShare != null)
                btnShare.setVisibility(View.VISIBLE);
        } else {
            if (btnShare != null)
                btnShare.setVisibility(View.GONE);
        }
    }

    public void setFullscreenButtonVisibility(Boolean fullscreen, ImageView btnFullScreen) {
        if (fullscreen) {
            if (btnFullScreen != null)
                btnFullScreen.setVisibility(View.VISIBLE);
        } else {
            if (btnFullScreen != null)
                btnFullScreen.setVisibility(View.GONE);
        }
    }

    public void setTitleVisibility(Boolean titleBar) {
        // On a TV only txtTVTitle changes, and elsewhere only txtTitle; if the matching view is
        // null nothing changes, because the else-if condition also tests the device type.
        final boolean isTv = UtilsKt.isSDKRunningOnTvDevice(context);
        if (titleBar) {
            if (txtTVTitle != null && isTv)
                txtTVTitle.setVisibility(View.VISIBLE);
            else if (txtTitle != null && !isTv)
                txtTitle.setVisibility(View.VISIBLE);
        } else {
            if (txtTVTitle != null && isTv)
                txtTVTitle.setVisibility(View.GONE);
            else if (txtTitle != null && !isTv)
                txtTitle.setVisibility(View.GONE);
        }
    }

    /**
     * The cogwheel flag drives the rendition text label found in the constructor.
     */
    public void setCogwheel(Boolean cogwheel) {
        if (cogwheel) {
            if (renditionView != null)
                renditionView.setVisibility(View.VISIBLE);
        } else  {
            if (renditionView != null)
                renditionView.setVisibility(View.GONE);
        }
    }


    /**
     * true shows and false hides the control group for the current device together with the time
     * row.
     */
    public void setPlayerControls(Boolean controls) {
        if (controls) {
            visibleControls();
        } else {
            invisibleControls();
        }
    }

    private void visibleControls() {
        final boolean isTv = UtilsKt.isSDKRunningOnTvDevice(context);
        if(!isTv) {
            // exoTime is changed only when the chosen control group exists, keeping both in step.
            if (mobileControls != null) {
                exoTime.setVisibility(View.VISIBLE);
                mobileControls.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvControls != null) {
                exoTime.setVisibility(View.VISIBLE);
                tvControls.setVisibility(View.VISIBLE);
            }
        }
    }

    private void invisibleControls() {
        final boolean isTv = UtilsKt.isSDKRunningOnTvDevice(context);
        if(!isTv) {
            // Hiding mirrors visibleControls: the time row goes with the device's control group,
            // and nothing changes when that group is null.
            if (mobileControls != null) {
                exoTime.setVisibility(View.GONE);
                mobileControls.setVisibility(View.GONE);
            }
        } else {
            if (tvControls != null) {
                tvControls.setVisibility(View.GONE);
                exoTime.setVisibility(View.GONE);
            }
        }
    }

}
