package tv.brid.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tv.brid.domain.Channel;
import tv.brid.sdk.brid_network.network.Constants;

public class AnalyticsTest {
    @Test
    public void statDataKeepsItsOrderAndLeavesEmptyFieldsOut() throws Exception {
        Analytics analytics = new Analytics();
        String ping = Constants.getBASE_URL_FOR_ANALYTICS() + "ping.gif?";
        String tail = "pr=p&m=1&os=a&ap=1&apv=" + BuildConfig.PLAYER_VERSION;
        assertEquals(ping + "p=10&pid=1&ow=7&id=101&s=640|360&e=i&pub=p&b=o&dp=m&iv=1&as=201&pp=0&v=d&sc=501&" + tail
                        + "&at=0&par=i&wp=2&v=402&plid=301&ch=3",
                analytics.createLogStatData("10", "7", "1", "101", "i", "640|360", "0", "2", "402", "p",
                        "m", "1", "0", "201", "d", "501", 301, new Channel(3, "Nature")));
        assertEquals(ping + "p=10&pid=1&ow=7&e=l&b=o&" + tail,
                analytics.createLogStatData("10", "7", "1", "", "l", "", "", "", "", "",
                        "", "", "", "", "", "", 0, null));
    }
}
