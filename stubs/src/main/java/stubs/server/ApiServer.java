/*
 * Stand-in for the video platform's HTTP API and the outside services the SDK calls (stats pings,
 * VAST ad tags, Prebid Server auction and cache, media, images, VTT files, Widevine licence), on
 * 127.0.0.1. Every reply is computed from the JSON files of a data folder (stubs/data); the SDK's
 * hosts reach it through the brid.hosts setting (tv.brid.sdk.brid_network.network.Constants).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] FILES = {"players", "partners", "skins", "styles", "adschedules", "videos", "playlists", "ads", "bids"};
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private static ServerSocket server;
    private static ExecutorService pool;
    private static Map<String, JsonArray> data;
    private static String base;
    private static boolean verbose;

    private ApiServer() {
    }

    /** Usage: ApiServer PORT DATA_DIR (port 0 takes any free one); runs until killed. */
    public static void main(String[] args) throws IOException {
        verbose = true;
        System.out.println(start(Integer.parseInt(args[0]), args[1]));
    }

    /** Loads the data folder and serves it on 127.0.0.1:port; returns the base URL, e.g. http://127.0.0.1:41234/ */
    public static synchronized String start(int port, String dataDir) throws IOException {
        stop();
        Map<String, JsonArray> loaded = new HashMap<>();
        for (String name : FILES) {
            loaded.put(name, JsonParser.parseString(Files.readString(Path.of(dataDir, name + ".json"))).getAsJsonArray());
        }
        data = loaded;
        requests.clear();
        // A plain socket server: the JDK's HttpServer refuses request lines that devices' clients send
        // as they are, such as the stats pings' "s=width|height".
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        server = socket;
        pool = Executors.newCachedThreadPool();
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    pool.execute(() -> serve(connection));
                } catch (IOException e) {
                    return;
                }
            }
        });
        base = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        return base;
    }

    /** One request (method, raw path and query, body) and where its reply goes; one per connection. */
    private static final class Exchange {
        final String method;
        final String path;
        final String query;
        final byte[] body;
        final OutputStream out;

        Exchange(String method, String target, byte[] body, OutputStream out) {
            int q = target.indexOf('?');
            this.method = method;
            this.path = q < 0 ? target : target.substring(0, q);
            this.query = q < 0 ? null : target.substring(q + 1);
            this.body = body;
            this.out = out;
        }
    }

    private static void serve(Socket connection) {
        try (Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] request = line(in).split(" ");
            // Only a Content-Length header sizes the body, so a chunked request body, which an
            // HTTP/1.1 server decodes, is read here as empty; the connection is also closed after
            // one reply instead of being kept alive.
            int length = 0;
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            if (request.length < 2) return;
            handle(new Exchange(request[0], request[1], in.readNBytes(length), c.getOutputStream()));
        } catch (IOException | RuntimeException ignored) {
            // the client went away
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // already closed
            }
            pool.shutdownNow();
            server = null;
        }
    }

    /** Path and query of every request received since start, in order. */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Path and query of every stats ping (ping.gif) received since start, in order. */
    public static List<String> pings() {
        return requests().stream().filter(r -> r.startsWith("/ping.gif")).collect(Collectors.toList());
    }

    private static void handle(Exchange ex) throws IOException {
        String path = ex.path;
        String query = ex.query;
        requests.add(path + (query == null ? "" : "?" + query));
        if (verbose) {
            System.out.println(ex.method + " " + path + (query == null ? "" : "?" + query));
        }
        try {
            route(ex, path.substring(1).split("/"), query);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void route(Exchange ex, String[] segments, String query) throws IOException {
        String last = segments[segments.length - 1];
        String id = last.contains(".") ? last.substring(0, last.indexOf('.')) : last;
        switch (segments[0]) {
            case "services":
                text(ex, 200, "application/json; charset=utf-8", GSON.toJson(api(List.of(segments).subList(2, segments.length))));
                return;
            case "ping.gif":
                send(ex, 200, "image/gif", Media.GIF);
                return;
            case "openrtb2":
                text(ex, 200, "application/json", GSON.toJson(auction(JsonParser.parseString(
                        new String(ex.body, StandardCharsets.UTF_8)).getAsJsonObject())));
                return;
            case "status":
                text(ex, 200, "application/json", "{\"application\":{\"status\":\"ok\"}}");
                return;
            case "cache": {
                // The uuid is looked up as a bid's config_id, the same text the auction hands out
                // as hb_cache_id, whereas Prebid Cache returns whatever was stored under the UUID
                // it generated.
                JsonObject bid = find("bids", "config_id", param(query, "uuid"));
                if (bid == null) break;
                text(ex, 200, "application/json", GSON.toJson(cached(bid)));
                return;
            }
            case "vast":
                text(ex, 200, "application/xml", Media.vast(find("ads", "id", id)));
                return;
            case "media": {
                JsonObject item = find(segments[1].equals("ad") ? "ads" : "videos", "id", segments[2].replace(".wav", ""));
                if (item == null) break;
                send(ex, 200, "audio/wav", Media.wav(Media.seconds(item)));
                return;
            }
            case "img":
                send(ex, 200, "image/png", Media.png(id));
                return;
            case "captions": {
                JsonObject video = find("videos", "id", segments[1]);
                if (video == null) break;
                text(ex, 200, "text/vtt", Media.captions(video, id));
                return;
            }
            case "storyboard": {
                JsonObject video = find("videos", "id", id);
                if (video == null) break;
                if (last.endsWith(".jpg")) send(ex, 200, "image/jpeg", Media.sprite(video));
                else text(ex, 200, "text/vtt", Media.storyboard(video));
                return;
            }
            case "hls": {
                JsonObject video = find("videos", "id", segments[1]);
                if (video == null) break;
                if (segments.length == 4) send(ex, 200, "audio/mpeg", Media.mp3());
                else text(ex, 200, "application/vnd.apple.mpegurl", id.equals("master") ? Media.master() : Media.mediaPlaylist(video, id));
                return;
            }
            case "dash": {
                JsonObject video = find("videos", "id", id);
                if (video == null) break;
                text(ex, 200, "application/dash+xml", Media.mpd(video));
                return;
            }
            case "drm":
                // Every licence request gets 403 whatever it carries, so protected streams never
                // get a key here; a Widevine licence server answers a valid challenge with a
                // licence.
                text(ex, 403, "text/plain", "licence refused");
                return;
            default:
                break;
        }
        text(ex, 404, "text/plain", "not found");
    }

    /**
     * The tv.brid.domain.Api reply for services/get/KIND/...: video/PID/VID, playlist/PID/PLID,
     * config/PID, and KIND/PID/ID/PAGE/ITEMS/0 for playlist, channel, latest (ID 0) and tag.
     */
    private static JsonObject api(List<String> segments) {
        String kind = segments.get(0);
        String playerId = segments.get(1).replace(".json", "");
        JsonObject player = find("players", "id", playerId);
        if (player == null) return error("Player " + playerId + " not found", "player_not_found");
        String id = segments.size() > 2 ? URLDecoder.decode(segments.get(2).replace(".json", ""), StandardCharsets.UTF_8) : "";
        List<JsonObject> videos = all("videos");
        List<JsonObject> list;
        List<JsonObject> related = List.of();
        String name;
        switch (kind) {
            case "config":
                list = List.of();
                name = null;
                break;
            case "video": {
                JsonObject video = find("videos", "id", id);
                if (video == null) return error("Video " + id + " not found", "video_not_found");
                list = List.of(video);
                related = videos.stream().filter(v -> v != video && channelOf(v).equals(channelOf(video))).collect(Collectors.toList());
                name = null;
                break;
            }
            case "playlist": {
                JsonObject playlist = find("playlists", "id", id);
                if (playlist == null) return error("Playlist " + id + " not found", "playlist_not_found");
                list = new ArrayList<>();
                for (JsonElement v : playlist.getAsJsonArray("videos")) list.add(find("videos", "id", v.getAsString()));
                name = playlist.get("name").getAsString();
                break;
            }
            case "channel":
                list = newest(videos.stream().filter(v -> channelOf(v).equals(id)));
                if (list.isEmpty()) return error("Channel " + id + " not found", "channel_not_found");
                name = list.get(0).getAsJsonObject("channel").get("name").getAsString();
                break;
            case "latest":
                list = newest(videos.stream());
                name = "Latest";
                break;
            case "tag":
                list = newest(videos.stream().filter(v -> v.getAsJsonArray("tags").contains(new JsonPrimitive(id))));
                if (list.isEmpty()) return error("No video is tagged " + id, "tag_not_found");
                name = id;
                break;
            default:
                return error("Unknown call " + kind, "not_found");
        }
        JsonObject api = new JsonObject();
        if (name != null) {
            int items = segments.size() == 6 ? Integer.parseInt(segments.get(4)) : list.size();
            int page = segments.size() == 6 ? Integer.parseInt(segments.get(3)) : 1;
            int total = list.size();
            list = list.subList(Math.min(total, (page - 1) * items), Math.min(total, page * items));
            if (list.isEmpty()) return error("No videos on page " + page, "no_videos");
            JsonObject playlist = new JsonObject();
            playlist.addProperty("items", total);
            playlist.addProperty("limit", items);
            playlist.addProperty("name", name);
            playlist.addProperty("page", page);
            api.add("Playlist", playlist);
        }
        JsonObject schedule = find("adschedules", "id", player.get("ad_schedule_id").getAsString());
        if (schedule != null) api.add("AdSchedule", schedule);
        api.add("Partner", find("partners", "id", player.get("partner_id").getAsString()));
        api.add("Player", player);
        api.add("Plugin", new JsonArray());
        api.add("Related", GSON.toJsonTree(related));
        api.add("Skin", find("skins", "id", player.get("skin_id").getAsString()));
        api.add("Style", find("styles", "id", player.get("style_id").getAsString()));
        api.add("Video", GSON.toJsonTree(list));
        return api;
    }

    private static JsonObject error(String message, String type) {
        JsonObject error = new JsonObject();
        error.addProperty("m", message);
        error.addProperty("type", type);
        JsonObject api = new JsonObject();
        api.add("Error", error);
        return api;
    }

    /** OpenRTB reply: one bid with Prebid targeting for each impression whose stored request (config id) has a bid in bids.json. */
    private static JsonObject auction(JsonObject request) {
        JsonArray bids = new JsonArray();
        for (JsonElement imp : request.getAsJsonArray("imp")) {
            String configId = imp.getAsJsonObject().getAsJsonObject("ext").getAsJsonObject("prebid")
                    .getAsJsonObject("storedrequest").get("id").getAsString();
            JsonObject data = find("bids", "config_id", configId);
            if (data == null) continue;
            String bidder = data.get("bidder").getAsString();
            String size = data.get("w").getAsString() + "x" + data.get("h").getAsString();
            // No unsuffixed hb_pb: PrebidPlayer takes every hb_pb* key for a bidder's price.
            Map<String, String> targeting = new HashMap<>();
            // Targeting is added to every bid and the price is formatted to two decimals as given,
            // whereas Prebid Server adds targeting only when the request asks for it and rounds
            // hb_pb into price-granularity buckets.
            targeting.put("hb_pb_" + bidder, String.format(Locale.ROOT, "%.2f", data.get("price").getAsDouble()));
            for (String[] key : new String[][]{{"hb_bidder", bidder}, {"hb_cache_id", configId}, {"hb_uuid", configId}, {"hb_size", size}, {"hb_format", "video"}}) {
                targeting.put(key[0], key[1]);
                targeting.put(key[0] + "_" + bidder, key[1]);
            }
            JsonObject bid = cached(data);
            bid.addProperty("impid", imp.getAsJsonObject().get("id").getAsString());
            JsonObject prebid = new JsonObject();
            prebid.addProperty("type", "video");
            prebid.add("targeting", GSON.toJsonTree(targeting));
            JsonObject ext = new JsonObject();
            ext.add("prebid", prebid);
            bid.add("ext", ext);
            JsonObject seat = new JsonObject();
            seat.addProperty("seat", bidder);
            seat.add("bid", new JsonArray());
            seat.getAsJsonArray("bid").add(bid);
            bids.add(seat);
        }
        JsonObject reply = new JsonObject();
        reply.add("id", request.get("id"));
        reply.add("seatbid", bids);
        reply.addProperty("cur", "USD");
        return reply;
    }

    /** The bid as the Prebid cache keeps it (PrebidAdResponse), its VAST in adm. */
    private static JsonObject cached(JsonObject data) {
        String ad = data.get("ad").getAsString();
        JsonObject bid = new JsonObject();
        bid.addProperty("id", "bid-" + data.get("config_id").getAsString());
        bid.addProperty("impid", "1");
        bid.add("price", data.get("price"));
        bid.addProperty("adm", Media.vast(find("ads", "id", ad)));
        bid.addProperty("adid", ad);
        bid.add("adomain", GSON.toJsonTree(List.of("adserver.example")));
        bid.addProperty("iurl", base + "img/ad-" + ad + ".png");
        bid.addProperty("cid", ad);
        bid.addProperty("crid", ad);
        bid.add("w", data.get("w"));
        bid.add("h", data.get("h"));
        return bid;
    }

    private static List<JsonObject> all(String file) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.get(file)) list.add(e.getAsJsonObject());
        return list;
    }

    /** The entry of data/FILE.json whose KEY is VALUE (compared as text), or null. */
    static JsonObject find(String file, String key, String value) {
        for (JsonObject e : all(file)) {
            if (e.has(key) && e.get(key).getAsString().equals(value)) return e;
        }
        return null;
    }

    private static String channelOf(JsonObject video) {
        return video.getAsJsonObject("channel").get("id").getAsString();
    }

    private static List<JsonObject> newest(java.util.stream.Stream<JsonObject> videos) {
        return videos.sorted(Comparator.comparing((JsonObject v) -> v.get("publish").getAsString()).reversed()).collect(Collectors.toList());
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
    }

    /** Text replies name this server's files as {base}; they get its address here. */
    private static void text(Exchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange ex, int code, String type, byte[] body) throws IOException {
        // The reason phrase is OK for any code below 400 and Error otherwise, not the standard
        // phrases such as Not Found for 404.
        String head = "HTTP/1.1 " + code + (code < 400 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        ex.out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        ex.out.write(body);
        ex.out.flush();
    }
}
