/*
 * Stand-in media for the platform API stand-in (ApiServer), made in code from the data entries:
 * WAV and MP3 audio, PNG and JPEG images, caption and storyboard VTT, HLS playlists, a DASH manifest
 * with Widevine init data, VAST ad tags. URLs of this server are written as {base}.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Media {

    /** A transparent 1x1 GIF, the stats ping's answer. */
    static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 0, 0, 0, 0,
            44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};
    /** The SDK's GlideThumbnailTransformation crops storyboard tiles of 120x68, the platform's size. */
    private static final int TILE_W = 120;
    private static final int TILE_H = 68;
    private static final int COLUMNS = 5;
    private static final int[] VARIANTS = {360, 720};

    private Media() {
    }

    /** Length of a video's or an ad's file; a live video has no duration, its file lasts 10 s. */
    static int seconds(JsonObject item) {
        int seconds = item.get("duration").getAsInt();
        return seconds > 0 ? seconds : 10;
    }

    /** PCM 16-bit, 8 kHz, mono: a quiet 440 Hz tone. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + samples * 2).put(ascii("WAVE"));
        b.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put(ascii("data")).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (2000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return b.array();
    }

    /** One 2 s HLS segment: 77 silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono, 104 bytes each). */
    static byte[] mp3() {
        byte[] out = new byte[77 * 104];
        for (int f = 0; f < out.length; f += 104) {
            out[f] = (byte) 0xFF;
            out[f + 1] = (byte) 0xFB;
            out[f + 2] = 0x10;
            out[f + 3] = (byte) 0xC0;
        }
        return out;
    }

    /** A 16x9 image in a colour taken from its name. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        fill(img, name.hashCode() & 0xFFFFFF, 0, 0, 16, 9);
        return write(img, "png");
    }

    /** The storyboard sprite: one tile a second, COLUMNS tiles a row, each a shade lighter. */
    static byte[] sprite(JsonObject video) {
        int n = seconds(video);
        BufferedImage img = new BufferedImage(TILE_W * COLUMNS, TILE_H * ((n + COLUMNS - 1) / COLUMNS), BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < n; i++) {
            int shade = 255 * (i + 1) / n;
            fill(img, shade * 0x010101, i % COLUMNS * TILE_W, i / COLUMNS * TILE_H, TILE_W, TILE_H);
        }
        return write(img, "jpg");
    }

    static String storyboard(JsonObject video) {
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        for (int i = 0; i < seconds(video); i++) {
            vtt.append('\n').append(time(i)).append(" --> ").append(time(i + 1)).append('\n')
                    .append("{base}storyboard/").append(video.get("id").getAsString()).append(".jpg#xywh=")
                    .append(i % COLUMNS * TILE_W).append(',').append(i / COLUMNS * TILE_H).append(',').append(TILE_W).append(',').append(TILE_H).append('\n');
        }
        return vtt.toString();
    }

    /** One cue a second: the video's name, the language and the second. */
    static String captions(JsonObject video, String lang) {
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        for (int i = 0; i < seconds(video); i++) {
            vtt.append('\n').append(time(i)).append(" --> ").append(time(i + 1)).append('\n')
                    .append(video.get("name").getAsString()).append(" [").append(lang).append("] ").append(i + 1).append('\n');
        }
        return vtt.toString();
    }

    /** Two audio-only variants (MP3 segments), named by their height. */
    static String master() {
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        for (int height : VARIANTS) {
            m.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(height * 2000).append(",RESOLUTION=").append(height * 16 / 9).append('x').append(height)
                    .append(",CODECS=\"mp4a.40.34\"\n").append(height).append(".m3u8\n");
        }
        return m.toString();
    }

    /** 2 s segments: the whole video with an end tag, or for a live video a window of three that moves with the clock. */
    static String mediaPlaylist(JsonObject video, String variant) {
        boolean live = video.get("livestream").getAsBoolean();
        long first = live ? System.currentTimeMillis() / 2000 - 2 : 0;
        long count = live ? 3 : (seconds(video) + 1) / 2;
        StringBuilder m = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        if (!live) m.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (long n = first; n < first + count; n++) {
            m.append("#EXTINF:2.000,\n").append(variant).append('/').append(n).append(".mp3\n");
        }
        if (!live) m.append("#EXT-X-ENDLIST\n");
        return m.toString();
    }

    /**
     * A Widevine-protected DASH manifest: its pssh carries a key id made from the video id. No
     * encrypted media is served: the licence is always refused, so the segment is never asked for.
     */
    static String mpd(JsonObject video) {
        String id = video.get("id").getAsString();
        UUID kid = UUID.nameUUIDFromBytes(("kid-" + id).getBytes(StandardCharsets.UTF_8));
        // pssh box: size, type, version and flags, Widevine system id, data (protobuf field 2: the key id).
        ByteBuffer pssh = ByteBuffer.allocate(32 + 18);
        pssh.putInt(50).put(ascii("pssh")).putInt(0)
                .putLong(0xedef8ba979d64aceL).putLong(0xa3c827dcd51d21edL)
                .putInt(18).put((byte) 0x12).put((byte) 16).putLong(kid.getMostSignificantBits()).putLong(kid.getLeastSignificantBits());
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\" minBufferTime=\"PT2S\" mediaPresentationDuration=\"PT" + seconds(video) + "S\">\n"
                + " <Period>\n"
                + "  <AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\">\n"
                + "   <ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\" cenc:default_KID=\"" + kid + "\"/>\n"
                + "   <ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">"
                + "<cenc:pssh>" + Base64.getEncoder().encodeToString(pssh.array()) + "</cenc:pssh></ContentProtection>\n"
                + "   <Representation id=\"audio\" bandwidth=\"128000\" audioSamplingRate=\"8000\"><BaseURL>{base}dash/" + id + "/audio.mp4</BaseURL></Representation>\n"
                + "  </AdaptationSet>\n"
                + " </Period>\n"
                + "</MPD>\n";
    }

    /** A VAST 3 linear ad whose media file is the ad's WAV (a VPAID script for an ad marked "vpaid"); an unknown ad gives a VAST without ads (no fill). */
    static String vast(JsonObject ad) {
        if (ad == null) return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"/>\n";
        String id = ad.get("id").getAsString();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<VAST version=\"3.0\">\n"
                + " <Ad id=\"" + id + "\">\n"
                + "  <InLine>\n"
                + "   <AdSystem>stand-in</AdSystem>\n"
                + "   <AdTitle>" + ad.get("name").getAsString() + "</AdTitle>\n"
                + "   <Creatives>\n"
                + "    <Creative id=\"" + id + "\">\n"
                + "     <Linear>\n"
                + "      <Duration>" + time(seconds(ad)) + "</Duration>\n"
                + "      <MediaFiles>\n"
                + (ad.has("vpaid")
                        ? "       <MediaFile delivery=\"progressive\" type=\"application/javascript\" apiFramework=\"VPAID\" width=\"640\" height=\"360\"><![CDATA[{base}vpaid/" + id + ".js]]></MediaFile>\n"
                        : "       <MediaFile delivery=\"progressive\" type=\"audio/wav\" width=\"640\" height=\"360\"><![CDATA[{base}media/ad/" + id + ".wav]]></MediaFile>\n")
                + "      </MediaFiles>\n"
                + "     </Linear>\n"
                + "    </Creative>\n"
                + "   </Creatives>\n"
                + "  </InLine>\n"
                + " </Ad>\n"
                + "</VAST>\n";
    }

    private static String time(int s) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d.000", s / 3600, s / 60 % 60, s % 60);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static void fill(BufferedImage img, int rgb, int x, int y, int w, int h) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                img.setRGB(i, j, rgb);
            }
        }
    }

    private static byte[] write(BufferedImage img, String format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
