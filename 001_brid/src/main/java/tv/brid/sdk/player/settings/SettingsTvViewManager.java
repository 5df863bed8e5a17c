/*
 * Drives the TV settings panel inside a given LinearLayout. Three rows (rendition, speed,
 * captions) get click, key and focus handling, and the rendition row takes initial focus. Clicking
 * the rendition or speed row hides both rows and fills one shared RecyclerView with choices.
 * Picking a choice applies it to the player, writes it into the clicked row's subtitle, asks the
 * player to close the menu and shows the rows again; back only shows the rows again. After each
 * adapter is set, a posted task focuses and checks the row that matches the player's current
 * value.
 */
package tv.brid.sdk.player.settings;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import tv.brid.sdk.R;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.player.adapters.RenditionOptionTvAdapter;
import tv.brid.sdk.player.adapters.SettingsOptionTvAdapter;
import tv.brid.sdk.player.ui.BridTvFocusChangeListener;

@UnstableApi
public class SettingsTvViewManager implements View.OnClickListener{

    LinearLayout settingsHolder;
    View renditionSettingsTv;
    View speedSettingsTv;
    View captionsSettingsTv;
    Context context;
    TextView settingsTitle;
    /**
     * Starts true and changes only through the setter; this class only stores and returns it.
     */
    Boolean isSettingsMenuOnTvOpen;
    RecyclerView settingsOptionsRv;
    BridPlayerImpl bridPlayer;

    /**
     * Kept so the posted preselection task can reach it; replaced each time the speed row is
     * clicked.
     */
    private SettingsOptionTvAdapter settingsOptionTvAdapter;

    /**
     * The holder must contain the title, the options list and the three row ids; a missing row id
     * throws when its listener is set. Focus is requested last, after the focus listener is
     * installed, so the rendition row shows its selected look at once.
     */
    public SettingsTvViewManager(LinearLayout settingsHolder, Context context, BridTvFocusChangeListener bridTvFocusChangeListener, BridPlayerImpl bridPlayer ) {
        this.settingsHolder = settingsHolder;
        this.context = context;
        this.bridPlayer = bridPlayer;
        this.isSettingsMenuOnTvOpen = true;
        this.settingsTitle = settingsHolder.findViewById(R.id.tvSettingsHolderTitle);
        this.settingsOptionsRv = settingsHolder.findViewById(R.id.rv_options_list_tv);
        this.renditionSettingsTv = settingsHolder.findViewById(R.id.rendition_settings_tv);
        this.renditionSettingsTv.setOnClickListener(this);
        this.speedSettingsTv = settingsHolder.findViewById(R.id.speed_settings_tv);
        this.speedSettingsTv.setOnClickListener(this);
        this.captionsSettingsTv = settingsHolder.findViewById(R.id.captions_settings_tv);
        this.captionsSettingsTv.setOnClickListener(this);
        this.changeFocusForSettingsTvMenu(renditionSettingsTv, R.drawable.icon_hd, R.drawable.icon_hd_selected);
        this.changeFocusForSettingsTvMenu(speedSettingsTv, R.drawable.icon_speed, R.drawable.icon_speed_selected);
        this.changeFocusForSettingsTvMenu(captionsSettingsTv, R.drawable.icon_captions, R.drawable.icon_captions_selected);
        // Key events on all three rows go to the focus listener supplied by the caller.
        renditionSettingsTv.setOnKeyListener(bridTvFocusChangeListener);
        speedSettingsTv.setOnKeyListener(bridTvFocusChangeListener);
        captionsSettingsTv.setOnKeyListener(bridTvFocusChangeListener);
        renditionSettingsTv.requestFocus();
    }

    /**
     * These views are looked up in whichever row is passed. Every row layout must contain all four
     * ids, or the focus handler hits null.
     */
    private void changeFocusForSettingsTvMenu(View settingsItem, @DrawableRes int icon, @DrawableRes int iconSelected) {
        TextView rowText = settingsItem.findViewById(R.id.tv_settings_text);
        TextView rowSubtitle = settingsItem.findViewById(R.id.tv_settings_subtitle);
        ImageButton rowIcon = settingsItem.findViewById(R.id.settings_icon_img);
        ImageView rowOpenIcon = settingsItem.findViewById(R.id.open_settings_btn);
        // The views are looked up once and captured by the listener. Each focus change only swaps
        // colours and drawables: the selected variants on focus, the plain icon passed in
        // otherwise.
        settingsItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //change items when on Focus
                if(hasFocus) {
                    rowText.setTextColor(ContextCompat.getColor(context, R.color.tv_text_main_selected));
                    rowSubtitle.setTextColor(ContextCompat.getColor(context, R.color.tv_text_subtitle_selected));
                    rowIcon.setImageDrawable(ContextCompat.getDrawable(context, iconSelected));
                    rowOpenIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_right_selected));
                } else {
                    rowText.setTextColor(ContextCompat.getColor(context, R.color.tv_text_main));
                    rowSubtitle.setTextColor(ContextCompat.getColor(context, R.color.tv_text_subtitle));
                    rowIcon.setImageDrawable(ContextCompat.getDrawable(context, icon));
                    rowOpenIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_right));
                }
            }
        });
    }

    public Boolean getSettingsMenuOnTvOpen() {
        return isSettingsMenuOnTvOpen;
    }

    public void setSettingsMenuOnTvOpen(Boolean settingsMenuOnTvOpen) {
        this.isSettingsMenuOnTvOpen = settingsMenuOnTvOpen;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        // Dispatches by view id to one handler per row.
        if (v.getId() == R.id.rendition_settings_tv) {
            handleVideoRenditionSettings(v);
        } else if (v.getId() == R.id.speed_settings_tv) {
            handleVideoSpeedSettings(v);
        } else if (v.getId() == R.id.captions_settings_tv) {
            handleVideoCaptionsSettings();
        }
    }

    private void handleVideoCaptionsSettings() {
    }

    /**
     * Replaces the rows with the list of speed choices and wires selection and back handling to
     * the player and the clicked row.
     */
    private void handleVideoSpeedSettings(View v) {
        //hide other options, change title, show speed selector
        this.hideAllSettings();
        settingsTitle.setText("Video playback speed");
        // Captures the clicked row's subtitle so the chosen speed's text can be shown there.
        TextView subtitleText = v.findViewById(R.id.tv_settings_subtitle);
        List<SpeedOption> speedValues = new ArrayList<>();
        int position = 0;
        // Builds eight options from 0.25 to 2.0 with positions 0 to 7. Quarter steps are exact in
        // binary floating point, so the loop stops at 2.0 with no drift and exact equality lookups
        // on speed work.
        for(float i = 0.25f; i <= 2.0f; i += 0.25f){
           speedValues.add(new SpeedOption(i, position++));
        }
        // A fresh layout manager and adapter are created on every open.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.context);
        settingsOptionTvAdapter = new SettingsOptionTvAdapter(this.context,
                speedValues, new SettingsOptionTvAdapter.OnItemClickListener() {
            // Sets the chosen speed through media3 playback parameters (pitch stays 1), shows the
            // option text in the row subtitle, closes the menu through the player and restores the
            // rows.
            @Override
            public void onItemClick(float speedValue, String text) {
                // handle click on a speed option
                bridPlayer.getNativePlayer().setPlaybackParameters(new PlaybackParameters(speedValue));
                subtitleText.setText(text);
                bridPlayer.closeSettingsMenuOnTv();
                //and display other options
                settingsOptionsRv.setVisibility(View.GONE);
                showAllSettings();

            }

            // Back only restores the rows; the speed and the subtitle stay as they were.
            @Override
            public void onItemBackClick() {
                //show all settings options, hide speed selector
                settingsOptionsRv.setVisibility(View.GONE);
                showAllSettings();
            }
        });
        settingsOptionsRv.setVisibility(View.VISIBLE);
        settingsOptionsRv.setLayoutManager(layoutManager);
        settingsOptionsRv.setAdapter(settingsOptionTvAdapter);
        // Posted so it runs after the RecyclerView lays out the new adapter; before layout, no
        // view holder exists for any position. If the holder is still null, neither the check mark
        // nor the focus is set.
        settingsOptionsRv.post(() -> {
            // For example, at speed 1.5 the lookup gives position 5. A speed not in the list, such
            // as 1.1, falls back to position 0.
            SettingsOptionTvAdapter.ViewHolder currentRowHolder = (SettingsOptionTvAdapter.ViewHolder)
            settingsOptionsRv.findViewHolderForAdapterPosition(getPositionByPlaybackSpeed(
                    this.bridPlayer.getNativePlayer().getPlaybackParameters().speed, speedValues));
            if (currentRowHolder != null) {
                //preselect current speed
                settingsOptionTvAdapter.setCheckedPosition(getPositionByPlaybackSpeed(
                        this.bridPlayer.getNativePlayer().getPlaybackParameters().speed, speedValues));
                currentRowHolder.itemView.requestFocus();
            }
        });
    }

    /**
     * Builds one option per entry of the engine's rendition map, with the key as the label and the
     * value as the rendition, numbered in the map's iteration order. The stream API needs API 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void handleVideoRenditionSettings(View v) {
        //get available video renditions
        //hide other options, change title, show rendition selector
        this.hideAllSettings();
        settingsTitle.setText("Video playback speed");
        TextView subtitleText = v.findViewById(R.id.tv_settings_subtitle);
        List<RenditionOption> renditionOptionList =  this.bridPlayer.getBridPlayerEngine().returnRenditionMap().entrySet()
                .stream().map(new Function<Map.Entry<String, String>, RenditionOption>() {
                    // The AtomicInteger gives the anonymous function mutable state. It is created
                    // with the function, so numbering restarts at 0 each time the menu opens.
                    private final AtomicInteger counter = new AtomicInteger(0);
                    @Override
                    public RenditionOption apply(Map.Entry<String, String> entry) {
                        return new RenditionOption(entry.getKey(), entry.getValue(), counter.getAndIncrement());
                    }
                }).collect(Collectors.toList());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.context);
        RenditionOptionTvAdapter renditionOptionTvAdapter = new RenditionOptionTvAdapter(this.context,
                renditionOptionList, new RenditionOptionTvAdapter.OnItemClickListener() {
            // The rendition string the adapter reports is used both for the subtitle text and for
            // changeVideoSource.
            @Override
            public void onItemClick(String rendition) {
                //set rendition
                subtitleText.setText(rendition);
                bridPlayer.changeVideoSource(rendition);
                bridPlayer.closeSettingsMenuOnTv();
                settingsOptionsRv.setVisibility(View.GONE);
                showAllSettings();

            }

            // Back only restores the rows; the rendition and the subtitle stay as they were.
            @Override
            public void onItemBackClick() {
                //show all settings options, hide rendition selector
                settingsOptionsRv.setVisibility(View.GONE);
                showAllSettings();
            }
        });
        settingsOptionsRv.setVisibility(View.VISIBLE);
        settingsOptionsRv.setLayoutManager(layoutManager);
        settingsOptionsRv.setAdapter(renditionOptionTvAdapter);
        // Matches the engine's current rendition against the option labels, not the rendition
        // values. With no match, the first row is checked and focused.
        settingsOptionsRv.post(() -> {
            RenditionOptionTvAdapter.ViewHolder currentRowHolder = (RenditionOptionTvAdapter.ViewHolder)
                    settingsOptionsRv.findViewHolderForAdapterPosition(getPositionByRendition(
                            this.bridPlayer.getBridPlayerEngine().currentRendition(), renditionOptionList));
            if (currentRowHolder != null) {
                //preselect current rendition
                renditionOptionTvAdapter.setCheckedPosition(getPositionByRendition(
                        this.bridPlayer.getBridPlayerEngine().currentRendition(), renditionOptionList));
                currentRowHolder.itemView.requestFocus();
            }
        });
    }

    /**
     * Only the rendition and speed rows are toggled; the captions row keeps its visibility.
     */
    private void hideAllSettings() {
        renditionSettingsTv.setVisibility(View.GONE);
        speedSettingsTv.setVisibility(View.GONE);
    }

    private void showAllSettings() {
        renditionSettingsTv.setVisibility(View.VISIBLE);
        speedSettingsTv.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the position of the first option whose speed equals value exactly. Returns 0 when
     * nothing matches, or below API 24, where streams are unavailable.
     */
    private int getPositionByPlaybackSpeed(float value, List<SpeedOption> speedValues) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (speedValues.stream().anyMatch(x -> x.getSpeed() == value))
                return speedValues.stream().filter(x -> x.getSpeed() == value).findFirst().get().getPosition();
        }
        return 0;
    }

    /**
     * Same contract as the speed lookup, comparing labels with equals. A null rendition matches
     * nothing and gives 0.
     */
    private int getPositionByRendition(String rendition, List<RenditionOption> renditionOptionList) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (renditionOptionList.stream().anyMatch(x -> x.getLabel().equals(rendition))) {
                return renditionOptionList.stream().filter(x -> x.getLabel().equals(rendition))
                        .findFirst().get().getPosition();
            }
        }
        return 0;
    }
}
