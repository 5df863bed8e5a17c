/*
 * Plays video 101 to its end with player reference "home", checking that each lifecycle event
 * reaches the app's listener tagged with that reference, and that the player's log lines reach the
 * app.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;

public class ListenerTest extends PlayerTestBase {
    @Override
    protected BridPlayerBuilder configure(BridPlayerBuilder builder) {
        return builder.setPlayerReference("home");
    }

    @Test
    public void eventsAndLogsReachTheAppsListeners() {
        player.loadVideo(1, 101);
        waitFor("end", 20000, () -> hasEvent("end"));
        for (String name : new String[]{"pinit", "pload", "play", "STARTED", "end"}) {
            assertTrue(name + " in " + events, events.contains(name + "|home"));
        }
        // Every event, not only the five listed, must carry the reference after the bar.
        assertTrue(events.stream().allMatch(e -> e.endsWith("|home")));
        assertTrue(logs.toString(), logs.contains("Auto play: true"));
    }
}
