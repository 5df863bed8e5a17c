package tv.brid.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;

import java.util.ArrayList;

import stubs.server.ApiServer;
import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;

/**
 * The app going to the background pauses the content; connectivity loss and return change the
 * controls; an API error shows the error view whose button retries the call.
 */
public class ConnectivityTest extends PlayerTestBase {

    @Test
    public void lossAndReturnOfTheNetwork() {
        player.loadVideo(1, 101);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        View controls = frame.findViewById(androidx.media3.ui.R.id.exo_basic_controls);
        View noNetwork = frame.findViewById(R.id.bottom_no_network);

        validated(false);
        waitFor("the offline controls", 5000, () -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, controls.getVisibility());

        validated(true);
        waitFor("the controls back", 5000, () -> controls.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    /** The active network gains or loses its validated internet, and the callbacks hear of it. */
    private void validated(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        else shadowOf(caps).removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (online) callback.onAvailable(network);
            else callback.onLost(network);
        }
    }

    @Test
    public void goingToTheBackgroundPausesTheContent() {
        player.setBridListener((name, value) -> {
            events.add(name + "|" + value);
            // As the content starts playing, the app goes to the background.
            if (name.equals("STARTED")) {
                ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
        });
        player.loadVideo(1, 101);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        idle(3000);
        assertFalse(exo().getPlayWhenReady());
        assertTrue(events.toString(), hasEvent("pause") && !hasEvent("end"));
    }

    @Test
    public void apiErrorShowsTheErrorViewAndRetries() {
        String call = "/services/get/video/1/999.json?type=mobsdk";
        player.loadVideo(1, 999);
        waitFor("the error event", 20000, () -> hasEvent("videoloadneterror"));
        ArrayList<View> retry = new ArrayList<>();
        frame.findViewsWithText(retry, "warningText", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, retry.size());
        // The API's error type has no translation of its own, so the view shows the network error text.
        assertEquals(activity.getString(R.string.network_error_en), ((TextView) retry.get(0)).getText().toString());

        retry.get(0).performClick();
        waitFor("the retried call", 20000, () -> ApiServer.requests().stream().filter(call::equals).count() == 2);
        waitFor("cmserror", 5000, () -> hasEvent("cmserror"));
    }
}
