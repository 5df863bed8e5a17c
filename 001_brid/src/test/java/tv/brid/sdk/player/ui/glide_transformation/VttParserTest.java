/*
 * Parses storyboard VTT text with parseVttContent and compares the resulting segments. It checks
 * the timestamps, the millisecond times, the sprite file and its x, y, width and height, identical
 * results for CRLF input, and that malformed cues are dropped while later ones survive.
 */
package tv.brid.sdk.player.ui.glide_transformation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

import tv.brid.sdk.brid_network.domain.VttSegment;

/** How a storyboard VTT becomes the cues the seek preview crops its tiles from. */
public class VttParserTest {

    @Test
    public void cuesGiveTimesInMillisecondsAndTheTileRectangle() {
        String vtt = "WEBVTT\n\n1\n00:00:00.000 --> 00:00:05.000\nsprite.jpg#xywh=0,0,120,68\n\n"
                + "01:02:03.450 --> 01:02:08.000\nsprite.jpg#xywh=240,68,120,68\n";
        List<VttSegment> cues = VttParser.parseVttContent(vtt);
        assertEquals(2, cues.size());
        // 01:02:03.450 is 3600000 + 120000 + 3000 + 450 = 3723450 ms, and 01:02:08.000 is 3728000
        // ms.
        assertEquals(new VttSegment("01:02:03.450", "01:02:08.000", "sprite.jpg", 240, 68, 120, 68, 3723450, 3728000), cues.get(1));
        // The same file with CRLF line endings gives the same cues.
        assertEquals(cues, VttParser.parseVttContent(vtt.replace("\n", "\r\n")));
    }

    @Test
    public void badCueIsDroppedWithoutLendingItsTimeToTheNextImage() {
        List<VttSegment> cues = VttParser.parseVttContent("WEBVTT\n\n00:00:00.000 --> 00:00:05.000\nsprite.jpg#xywh=0,0,x,68\n"
                + "sprite.jpg#xywh=120,0,120,68\n\n00:05.000 --> 00:10.000\nsprite.jpg#xywh=240,0,120,68\n\n"
                + "00:00:10.000 --> 00:00:15.000\nsprite.jpg#xywh=360,0,120,68\n");
        // The first cue has a non-numeric width followed by a second image line, and the second
        // cue uses minutes-only times; only the 10 to 15 second cue remains, with x 360 and a
        // start of 10000 ms.
        assertEquals(1, cues.size());
        assertEquals(360, cues.get(0).getX());
        assertEquals(10000, cues.get(0).getStartTimeMillis());
    }
}
