package tv.brid.sdk.api;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import stubs.server.ApiServer;
import tv.brid.sdk.AnalyticService;
import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.brid_network.network.NetworkModuleContainer;

public class AnalyticsPingTest extends PlayerTestBase {
    @Test
    public void pingsCarryTheirEventTagsAndIds() {
        sendPingsWithTheirBarEscaped();
        player.loadPlaylist(1, 303);
        waitFor("third-quartile ping", 20000, () -> ping("tq") != null);
        // Player 1 belongs to partner 10 and owner 7; the load ping comes before any video.
        assertTrue(ping("l").containsAll(List.of("p=10", "pid=1", "ow=7", "plid=303")));
        for (String e : new String[]{"s", "fq", "sq", "tq"}) {
            assertTrue(e + ": " + ping(e), ping(e).containsAll(List.of("p=10", "pid=1", "ow=7", "id=107", "plid=303", "ch=3")));
        }
    }

    /**
     * The pings send the player size as "s=width|height"; the stand-in's JDK HTTP server refuses a raw
     * '|' in a request line (400) before it can record it, so here the SDK's AnalyticService gets a
     * network module whose client escapes it.
     */
    private void sendPingsWithTheirBarEscaped() {
        NetworkModuleContainer network = new NetworkModuleContainer();
        network.getOkHttp().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(chain.request().url().toString().replace("|", "%7C")).build()));
        BridPlayerImpl impl = (BridPlayerImpl) player;
        SdkContainer sdk = impl.sdkContainer;
        impl.sdkContainer = new SdkContainer() {
            @Override
            public Map<String, Function1<Object, Object>> addMap() {
                Map<String, Function1<Object, Object>> map = new HashMap<>(sdk.addMap());
                map.put(AnalyticService.class.getSimpleName(), it -> new AnalyticService(network));
                return map;
            }
        };
    }

    /** The parameters of the first stats ping with event tag e, or null. */
    private static List<String> ping(String e) {
        return ApiServer.pings().stream().map(p -> Arrays.asList(p.substring(p.indexOf('?') + 1).split("&")))
                .filter(p -> p.contains("e=" + e)).findFirst().orElse(null);
    }
}
