/*
 * Clicking the share control after playback starts must launch a chooser wrapping an ACTION_SEND
 * intent. That intent's subject is the video title and its text is the share link from the stub
 * data for video 101 on player 1.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;

public class ShareTest extends PlayerTestBase {
    @Test
    public void shareButtonSendsTheVideoLink() {
        player.loadVideo(1, 101);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        frame.findViewById(R.id.exo_share).performClick();
        // Robolectric records started activities instead of launching them; this takes the one the
        // click started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Morning Run", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://share.example/101_1/#cp", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
