/*
 * Shows an age check over the player. Phones get a date picker with a confirm button, TV devices
 * get a confirm/decline pair, and only one of the two layouts is made visible. initAttributes
 * inflates the layout, fills every label through Utils.getTranslationByCode in the player's
 * language, wires the three buttons, then picks the layout. A passed check hides this view and
 * calls confirmVerificationAndStartVideo on the player. A failed one only swaps the title to the
 * failure text and leaves the view on screen.
 */
package tv.brid.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.player.ui.UtilsKt;

@UnstableApi
public class BridAgeRestricted  extends RelativeLayout {

    private DatePicker datePicker;
    private TextView txtTitleTv ;
    private TextView txtTitle ;
    private Button btnConfirm;
    /**
     * Minimum age handed to Utils.isOlderThan. It stays 0 unless the player constructor maps gate
     * code 2 to 17 or code 3 to 18.
     */
    private int ageGate = 0;
    private BridPlayerImpl bridPlayer;
    private Button btnDeclineTv;
    private Button btnConfirmAgeTv;
    private RelativeLayout layoutMobile;
    private RelativeLayout layoutTv;

    public BridAgeRestricted(@NonNull Context context, int ageGate, BridPlayerImpl bridPlayer) {
        super(context);
        // Assigned before initAttributes because that method reads bridPlayer for the translation
        // language. The XML constructors leave it null, so their labels use "en" and a confirm
        // only hides the view.
        this.bridPlayer = bridPlayer;
        // Gate codes other than 2 and 3 leave ageGate at its initial 0; for example, a code of 1
        // keeps 0.
        if(ageGate == 2) {
            this.ageGate = 17;
        }else if(ageGate == 3) {
            this.ageGate = 18;
        }
        initAttributes(context, null);
    }

    public BridAgeRestricted(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BridAgeRestricted(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        inflate(context, R.layout.brid_age_restricted, this);
        layoutMobile = findViewById(R.id.restricted_layout_mobile);
        layoutTv = findViewById(R.id.restricted_layout_tv);
        btnConfirmAgeTv = findViewById(R.id.btnConfirmAgeTv);
        btnConfirm = findViewById(R.id.btnConfimAge);
        btnDeclineTv = findViewById(R.id.btnDeclineAgeTv);
        btnConfirm.setText(Utils.getTranslationByCode(context, "confirm", bridPlayer != null ? bridPlayer.getPlayerLanguage() : "en"));
        btnConfirmAgeTv.setText(Utils.getTranslationByCode(context, "confirm", bridPlayer != null ? bridPlayer.getPlayerLanguage() : "en"));

        datePicker = findViewById(R.id.datePicker);
        txtTitle = findViewById(R.id.age_restricted_title);
        txtTitleTv = findViewById(R.id.age_restricted_title_tv);
        txtTitle.setText(Utils.getTranslationByCode(context, "age_verification_msg", bridPlayer != null ? bridPlayer.getPlayerLanguage() : "en"));
        txtTitleTv.setText(Utils.getTranslationByCode(context, "age_verification_msg_tv", bridPlayer != null ? bridPlayer.getPlayerLanguage() : "en"));
        btnDeclineTv.setText(Utils.getTranslationByCode(context, "decline", bridPlayer != null ? bridPlayer.getPlayerLanguage() : "en"));

        btnConfirmAgeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The TV confirm skips any date check and hides the view before starting playback.
                setVisibility(GONE);
                if(bridPlayer != null)
                    bridPlayer.confirmVerificationAndStartVideo();
            }
        });

        btnDeclineTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decline replaces the prompt with the failure text and hides both TV buttons, so
                // the view stays up with nothing left to press.
                txtTitleTv.setText(Utils.getTranslationByCode(context, "verification_failed", bridPlayer != null ? bridPlayer.getPlayerLanguage() : "en"));
                txtTitleTv.setTextColor(context.getResources().getColor(R.color.brid));
                btnConfirmAgeTv.setVisibility(GONE);
                btnDeclineTv.setVisibility(GONE);
            }
        });

        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time. On failure the picker stays usable, so the user
                // can change the date and confirm again.
                if(Utils.isOlderThan(datePicker, ageGate)) {
                    setVisibility(GONE);
                    if(bridPlayer != null)
                        bridPlayer.confirmVerificationAndStartVideo();
                } else {
                    txtTitle.setText(Utils.getTranslationByCode(context, "verification_failed", bridPlayer != null ? bridPlayer.getPlayerLanguage() : "en"));
                    txtTitle.setTextColor(context.getResources().getColor(R.color.brid));
                }
            }
        });

        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            layoutMobile.setVisibility(View.VISIBLE);
            layoutTv.setVisibility(View.GONE);
        } else {
            layoutMobile.setVisibility(View.GONE);
            layoutTv.setVisibility(View.VISIBLE);
            // Gives the confirm button initial focus so remote navigation starts there.
            btnConfirmAgeTv.requestFocus();
        }
    }

    public boolean isAgeRestrictedShowing() {
        // Only VISIBLE counts; INVISIBLE and GONE both report false.
        return (this.getVisibility() == View.VISIBLE);
    }
}
