// Stand-in for the app maker's activation/licence panel (iptv_api.php). It always refuses the device.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Serves {@code GET /api/iptv_api.php?device_id=..&device_type=..&version_code=..&version_name=..}:
 * the app-info JSON (AppInfoModel's keys plus android_version_code, apk_url and force_update) made
 * from stubs/data/panel.json: "common", then the "devices" entry of the device id, or "default".
 * "success" is always false, so the app always ends on its activation screen (BuyProVersion).
 * {@code /theme.png} and {@code /chart} give a small PNG. {@code /api/youtube_api_android.php?video_id=K}
 * resolves a trailer as the panel's back end does, from the watch page of the YouTube stand-in
 * (setYouTubeBase): {"url": the first stream} or {"status": false}. In the data, {PANEL} becomes this server's
 * address and {PROVIDER} the provider stand-in's (setProviderBase). A language's "word_keys" are
 * sent as words whose English text is made from the key.
 */
public final class PanelServer extends StubServer {
    private final JsonObject data;
    private volatile String providerBase;
    private volatile String youTubeBase;

    private PanelServer(int port, JsonObject data) {
        super(port);
        this.data = data;
    }

    public static PanelServer start(int port) {
        try {
            JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/data/panel.json"))).getAsJsonObject();
            for (JsonElement language : data.getAsJsonObject("common").getAsJsonArray("languages")) {
                JsonObject lang = language.getAsJsonObject();
                JsonElement keys = lang.remove("word_keys");
                if (keys != null) {
                    for (JsonElement key : keys.getAsJsonArray()) {
                        if (!lang.getAsJsonObject("words").has(key.getAsString())) {
                            lang.getAsJsonObject("words").addProperty(key.getAsString(), english(key.getAsString()));
                        }
                    }
                }
            }
            return new PanelServer(port, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The address the app asks: MyApp.server_path_main. */
    public String baseUrl() {
        return base() + "api/";
    }

    /** Base URL of the provider stand-in, put where the data says {PROVIDER}. */
    public void setProviderBase(String base) {
        providerBase = base;
    }

    /** Base URL of the YouTube stand-in, which youtube_api_android.php asks. */
    public void setYouTubeBase(String base) {
        youTubeBase = base;
    }

    @Override
    protected void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/iptv_api.php")) {
            send(exchange, 200, "application/json; charset=utf-8", reply(query.get("device_id")));
        } else if (path.equals("/api/youtube_api_android.php")) {
            send(exchange, 200, "application/json; charset=utf-8", trailer(query.getOrDefault("video_id", "")));
        } else if (path.equals("/theme.png") || path.equals("/chart")) {
            send(exchange, 200, "image/png", PNG);
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private String reply(String deviceId) {
        JsonObject devices = data.getAsJsonObject("devices");
        JsonObject entry = deviceId != null && devices.has(deviceId.toUpperCase())
                ? devices.getAsJsonObject(deviceId.toUpperCase()) : devices.getAsJsonObject("default");
        JsonObject reply = data.getAsJsonObject("common").deepCopy();
        entry.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        reply.addProperty("success", false); // never accept, whatever the data says
        String self = base().substring(0, base().length() - 1);
        String provider = providerBase != null ? providerBase : self;
        if (provider.endsWith("/")) {
            provider = provider.substring(0, provider.length() - 1);
        }
        return reply.toString().replace("{PANEL}", self).replace("{PROVIDER}", provider);
    }

    private String trailer(String videoId) {
        JsonObject out = new JsonObject();
        try (java.io.InputStream in = new java.net.URL(youTubeBase + "watch?v="
                + java.net.URLEncoder.encode(videoId, "UTF-8")).openStream()) {
            String page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            java.util.regex.Matcher url = java.util.regex.Pattern.compile("\"formats\":\\[\\{[^}]*\"url\":\"([^\"]+)\"").matcher(page);
            if (url.find()) {
                out.addProperty("url", JsonParser.parseString("\"" + url.group(1) + "\"").getAsString());
                return out.toString();
            }
        } catch (IOException | RuntimeException e) {
            // unreachable or unknown: answered below
        }
        out.addProperty("status", false);
        return out.toString();
    }

    /** "no_channels" gives "No channels"; a key with a space or a capital is already the text. */
    private static String english(String key) {
        if (key.contains(" ") || !key.equals(key.toLowerCase())) {
            return key;
        }
        String text = key.replaceAll("^_+", "").replace('_', ' ');
        return text.isEmpty() ? key : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
