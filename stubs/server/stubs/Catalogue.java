// Test catalogue shared by the provider stand-ins (stubs/data/catalogue.json): what an IPTV
// provider would serve. Programme times in it are minutes from now.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Catalogue {
    public static final JsonObject DATA = load();

    private Catalogue() {
    }

    private static JsonObject load() {
        try {
            String text = new String(Files.readAllBytes(Paths.get("stubs/data/catalogue.json")), StandardCharsets.UTF_8);
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/data/catalogue.json not found: run from the project's root", e);
        }
    }

    public static JsonObject account() {
        return DATA.getAsJsonObject("account");
    }

    public static JsonArray list(String name) {
        return DATA.getAsJsonArray(name);
    }

    /** Items of a list whose field equals the value (as text); all of them when value is null or empty. */
    public static JsonArray where(String name, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (value == null || value.isEmpty() || e.getAsJsonObject().get(field).getAsString().equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The programmes of a stream: each with its start and stop as epoch seconds, from its minutes from now. */
    public static JsonArray programmes(String streamId) {
        JsonArray out = new JsonArray();
        JsonArray list = DATA.getAsJsonObject("epg").getAsJsonArray(streamId);
        if (list == null) {
            return out;
        }
        long now = System.currentTimeMillis() / 1000 / 60 * 60;
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            long start = now + p.get("start").getAsLong() * 60;
            p.addProperty("start_timestamp", start);
            p.addProperty("stop_timestamp", start + p.get("minutes").getAsLong() * 60);
            out.add(p);
        }
        return out;
    }
}
