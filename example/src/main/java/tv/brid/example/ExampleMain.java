package tv.brid.example;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import java.time.Duration;

import stubs.server.ApiServer;
import tv.brid.domain.Video;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerImpl;

/**
 * Runs ExampleActivity under Robolectric (this project's Android host) against the stand-in server:
 * video PLAYER_ID VIDEO_ID | playlist PLAYER_ID PLAYLIST_ID | page PLAYER_ID PLAYLIST_ID PAGE ITEMS |
 * channel PLAYER_ID CHANNEL_ID | tag PLAYER_ID TAG | latest PLAYER_ID | config PLAYER_ID
 * (the feeds and the config load are BridPlayerImpl's, outside the BridPlayer interface).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        // The run happens inside Robolectric's sandbox, which loads its classes again: hand over by a property.
        System.setProperty("example.args", String.join(" ", args));
        // As on a device: Retrofit and OkHttp take their Android paths (callbacks on the main looper).
        System.setProperty("java.vm.name", "Dalvik");
        Result result = new JUnitCore().run(ExampleMain.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("example.args").split(" ");
        String base = ApiServer.start(0, "../stubs/data");
        System.setProperty("brid.hosts", base);
        // A device creates the manifest's providers as it starts the app's process; Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider.class, "tv.brid.example.androidx-startup");
        // A device online reports its network as validated; Robolectric's default network is not.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        BridPlayer player = activity.player;
        int playerId = Integer.parseInt(args[1]);
        switch (args[0]) {
            case "video": player.loadVideo(playerId, Integer.parseInt(args[2])); break;
            case "playlist": player.loadPlaylist(playerId, Integer.parseInt(args[2])); break;
            case "page": player.loadPlaylistPagination(playerId, Integer.parseInt(args[2]),
                    Integer.parseInt(args[3]), Integer.parseInt(args[4])); break;
            case "channel": ((BridPlayerImpl) player).loadPlaylistForChannel(playerId, Integer.parseInt(args[2]), 1, 25); break;
            case "tag": ((BridPlayerImpl) player).loadPlaylistForTag(playerId, args[2], 1, 25); break;
            case "latest": ((BridPlayerImpl) player).loadLatestPlaylists(playerId, 1, 25); break;
            case "config": ((BridPlayerImpl) player).loadPlayerConfigForVideo(playerId, new Gson().fromJson("{\"id\": 1, \"name\": \"The app's own video\","
                    + " \"age_gate_id\": \"1\", \"source\": {\"sd\": \"" + base + "media/video/107/sd.wav\"}}", Video.class)); break;
            default: throw new IllegalArgumentException("unknown load " + args[0]);
        }
        for (int i = 0; i < 160; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
        Video video = player.getCurrentVideo();
        System.out.println("state: video " + (video == null ? "none" : video.getId() + " " + video.getName())
                + ", position " + player.getCurrentPosition() + " ms, duration " + player.getDuration()
                + " ms, playing " + !player.isPaused() + ", ad playing " + player.isPlayingAd());
        System.out.println("screen: " + texts(activity.getWindow().getDecorView()));
        ApiServer.pings().forEach(p -> System.out.println("ping: " + p));
        player.release();
        ApiServer.stop();
    }

    /** The texts a person sees: every shown TextView (the error view's message and button among them). */
    private static String texts(View view) {
        if (!view.isShown()) return "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "] ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
