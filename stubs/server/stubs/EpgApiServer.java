// Stand-in for the bulk EPG API (get_epg_data): each asked channel's programmes, from the catalogue.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

/**
 * Serves {@code POST /api/get_epg_data/{tz}} with the body {@code {"channel_ids":[..]}}: an object
 * with, for each asked EPG channel id that a catalogue live stream carries (epg_channel_id, any
 * case), the stream's programmes as {@code [{"channel_id","start","stop","title","desc"}]}.
 * Times are "yyyyMMddHHmmss Z" in the zone tz minutes east of UTC. The app's address of it is
 * GetEpgData.EPG_URL: set it to apiUrl().
 */
public final class EpgApiServer extends StubServer {
    private static final String PATH = "/api/get_epg_data/";

    private EpgApiServer(int port) {
        super(port);
    }

    public static EpgApiServer start(int port) {
        return new EpgApiServer(port);
    }

    /** What GetEpgData.EPG_URL is set to. */
    public String apiUrl() {
        return base() + PATH.substring(1);
    }

    @Override
    protected void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!exchange.getRequestMethod().equals("POST") || !path.startsWith(PATH)) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        try {
            format.setTimeZone(new SimpleTimeZone(Integer.parseInt(path.substring(PATH.length())) * 60000, "tz"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "bad time zone");
            return;
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject reply = new JsonObject();
        if (body.has("channel_ids")) {
            for (JsonElement id : body.getAsJsonArray("channel_ids")) {
                String channelId = id.getAsString();
                JsonArray programmes = new JsonArray();
                for (JsonElement s : Catalogue.list("live_streams")) {
                    JsonObject stream = s.getAsJsonObject();
                    if (channelId.isEmpty() || !stream.get("epg_channel_id").getAsString().equalsIgnoreCase(channelId)) {
                        continue;
                    }
                    for (JsonElement p : Catalogue.programmes(stream.get("stream_id").getAsString())) {
                        JsonObject programme = p.getAsJsonObject();
                        JsonObject out = new JsonObject();
                        out.addProperty("channel_id", channelId);
                        out.addProperty("start", format.format(new Date(programme.get("start_timestamp").getAsLong() * 1000)));
                        out.addProperty("stop", format.format(new Date(programme.get("stop_timestamp").getAsLong() * 1000)));
                        out.addProperty("title", programme.get("title").getAsString());
                        out.addProperty("desc", programme.get("description").getAsString());
                        programmes.add(out);
                    }
                }
                if (programmes.size() > 0) {
                    reply.add(channelId, programmes);
                }
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString());
    }
}
