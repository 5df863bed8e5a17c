package tv.brid.sdk.api;

import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tv.brid.sdk.PlayerTestBase;

/**
 * Play and pause from the media session reach the player. Robolectric has no system
 * media-session service to carry a controller's commands, so the test does its part: it
 * dispatches pause and play to the player's session as the service does for a controller.
 */
public class MediaSessionTest extends PlayerTestBase {

    private void dispatch(MediaSession session, String command) {
        RemoteUserInfo controller = new RemoteUserInfo(activity.getPackageName(), Process.myPid(), Process.myUid());
        ReflectionHelpers.callInstanceMethod(session, command, ClassParameter.from(RemoteUserInfo.class, controller));
    }

    @Test
    public void sessionPauseAndPlayReachThePlayer() {
        player.loadVideo(1, 101);
        waitFor("play", 20000, () -> hasEvent("STARTED") && hasEvent("play"));
        MediaSessionCompat compat = ReflectionHelpers.getField(player, "mSession");
        MediaSession session = (MediaSession) compat.getMediaSession();
        events.clear();
        dispatch(session, "dispatchPause");
        waitFor("pause", 5000, () -> hasEvent("pause") && player.isPaused());
        events.clear();
        dispatch(session, "dispatchPlay");
        waitFor("play again", 5000, () -> hasEvent("play"));
    }
}
