/*
 * Loads a video behind an 18+ age gate and drives its date picker. A birth date 17 years back must
 * show the failure title and send no pload, and one 18 years back must hide the gate and let
 * playback start.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;

import java.util.Calendar;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;

public class AgeGateTest extends PlayerTestBase {
    @Test
    public void ageGateBlocksUntilAnOldEnoughBirthDateIsConfirmed() {
        player.loadVideo(1, 103); // age gate 3: 18+
        waitFor("age gate", 20000, () -> frame.findViewById(R.id.btnConfimAge) != null);
        DatePicker date = frame.findViewById(R.id.datePicker);
        Calendar now = Calendar.getInstance();
        date.updateDate(now.get(Calendar.YEAR) - 17, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        frame.findViewById(R.id.btnConfimAge).performClick();
        idle(1000);
        assertEquals(activity.getString(R.string.verification_failed_en), ((TextView) frame.findViewById(R.id.age_restricted_title)).getText().toString());
        assertFalse(hasEvent("pload"));

        // Same month and day 18 years back, so the user turns 18 today: the boundary date counts
        // as old enough.
        date.updateDate(now.get(Calendar.YEAR) - 18, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        frame.findViewById(R.id.btnConfimAge).performClick();
        // The gate's container, the confirm button's grandparent, is GONE at once, with no idle.
        assertEquals(View.GONE, ((View) frame.findViewById(R.id.btnConfimAge).getParent().getParent()).getVisibility());
        waitFor("playback", 10000, () -> player.getCurrentPosition() > 0);
    }
}
