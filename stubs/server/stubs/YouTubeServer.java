// Stand-in for YouTube's watch pages and video streams, for the trailers of the catalogue.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * On 127.0.0.1: {@code /watch?v=KEY} is a watch page whose ytInitialPlayerResponse lists one
 * stream (itag 18, MP4) when KEY is a youtube_trailer of the catalogue's movies or series, and an
 * "ERROR" playability status without streams otherwise; {@code /videoplayback?v=KEY&itag=18} gives
 * stubs/data/clip.mp4 for a known KEY: two seconds of video with an English audio track and a
 * French subtitle track.
 */
public final class YouTubeServer extends StubServer {
    private static final byte[] VIDEO = read("stubs/data/clip.mp4");

    private YouTubeServer(int port) {
        super(port);
    }

    /** Port 0: any free port. */
    public static YouTubeServer start(int port) {
        return new YouTubeServer(port);
    }

    @Override
    protected void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = query.getOrDefault("v", "");
        if (path.equals("/watch")) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><script>var ytInitialPlayerResponse = "
                    + player(key) + ";</script></body></html>");
        } else if (path.equals("/videoplayback") && known(key)) {
            // The itag is not read and every known key gets the same clip, unlike YouTube, where
            // each video and format has its own stream.
            send(exchange, 200, "video/mp4", VIDEO);
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private JsonObject player(String key) {
        JsonObject out = new JsonObject();
        JsonObject status = new JsonObject();
        out.add("playabilityStatus", status);
        if (!known(key)) {
            status.addProperty("status", "ERROR");
            status.addProperty("reason", "Video unavailable");
            return out;
        }
        status.addProperty("status", "OK");
        JsonObject details = new JsonObject();
        details.addProperty("videoId", key);
        out.add("videoDetails", details);
        JsonObject format = new JsonObject();
        format.addProperty("itag", 18);
        format.addProperty("mimeType", "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"");
        format.addProperty("url", base() + "videoplayback?v=" + key + "&itag=18");
        JsonArray formats = new JsonArray();
        formats.add(format);
        JsonObject streaming = new JsonObject();
        streaming.add("formats", formats);
        out.add("streamingData", streaming);
        return out;
    }

    private static byte[] read(String file) {
        try {
            return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static boolean known(String key) {
        if (key.isEmpty()) {
            return false;
        }
        for (String list : new String[]{"vod_streams", "series"}) {
            for (JsonElement e : Catalogue.list(list)) {
                if (key.equals(e.getAsJsonObject().get("youtube_trailer").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
