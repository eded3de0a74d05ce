// Stand-in for TMDB (The Movie Database API v3): movie details, credits, videos, people and images.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers from the catalogue (stubs/data/catalogue.json), on 127.0.0.1:
 * <ul>
 * <li>{@code /3/movie/ID?api_key=..}: the movie of vod_streams whose tmdb_id is ID (title, overview,
 * vote_average, release_date, runtime in minutes, poster and backdrop paths);</li>
 * <li>{@code /3/movie/ID/credits}: its cast, the tmdb_people whose "movies" hold ID, in that order;</li>
 * <li>{@code /3/movie/ID/videos}: its youtube_trailer as a YouTube "Trailer", if it has one;</li>
 * <li>{@code /3/person/ID}: a person of tmdb_people;</li>
 * <li>{@code /t/p/SIZE/PATH}: a small PNG for any image path.</li>
 * </ul>
 * As TMDB does, it answers 401 without an api_key and 404 for an id it does not know.
 */
public final class TmdbServer extends StubServer {
    private static final Pattern MOVIE = Pattern.compile("/3/movie/(\\d+)(/credits|/videos)?");
    private static final Pattern PERSON = Pattern.compile("/3/person/(\\d+)");

    private TmdbServer(int port) {
        super(port);
    }

    /** Port 0: any free port. */
    public static TmdbServer start(int port) {
        return new TmdbServer(port);
    }

    @Override
    protected void handle(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/t/p/")) {
            // Every image path gets the same PNG, whereas TMDB's image server returns the stored
            // image and 404 for an unknown path.
            send(exchange, 200, "image/png", PNG);
            return;
        }
        // Any non-empty api_key passes here, while TMDB also answers 401 for a key it does not
        // recognise.
        if (query.getOrDefault("api_key", "").isEmpty()) {
            send(exchange, 401, "application/json", error(7, "Invalid API key: You must be granted a valid key."));
            return;
        }
        Matcher movie = MOVIE.matcher(path);
        Matcher person = PERSON.matcher(path);
        JsonObject reply = null;
        if (movie.matches()) {
            JsonObject m = find("vod_streams", "tmdb_id", movie.group(1));
            if (m != null) {
                String part = movie.group(2) == null ? "" : movie.group(2);
                reply = part.equals("/credits") ? credits(movie.group(1))
                        : part.equals("/videos") ? videos(movie.group(1), m) : details(movie.group(1), m);
            }
        } else if (person.matches()) {
            JsonObject p = find("tmdb_people", "id", person.group(1));
            if (p != null) {
                reply = p.deepCopy();
                reply.remove("movies");
            }
        }
        if (reply == null) {
            send(exchange, 404, "application/json", error(34, "The resource you requested could not be found."));
        } else {
            send(exchange, 200, "application/json;charset=utf-8", reply.toString());
        }
    }

    private static JsonObject details(String id, JsonObject m) {
        JsonObject out = new JsonObject();
        out.addProperty("id", Integer.parseInt(id));
        out.addProperty("title", m.get("name").getAsString());
        out.addProperty("original_title", m.get("name").getAsString());
        out.addProperty("overview", m.get("plot").getAsString());
        out.addProperty("vote_average", Double.parseDouble(m.get("rating").getAsString()));
        out.addProperty("release_date", m.get("releasedate").getAsString());
        String[] hms = m.get("duration").getAsString().split(":");
        out.addProperty("runtime", Integer.parseInt(hms[0]) * 60 + Integer.parseInt(hms[1]));
        out.addProperty("poster_path", "/poster" + id + ".png");
        out.addProperty("backdrop_path", "/backdrop" + id + ".png");
        return out;
    }

    private static JsonObject credits(String id) {
        JsonArray cast = new JsonArray();
        for (JsonElement e : Catalogue.list("tmdb_people")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.getAsJsonArray("movies").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(id)))) {
                continue;
            }
            int order = cast.size();
            JsonObject c = new JsonObject();
            c.add("id", p.get("id"));
            c.add("name", p.get("name"));
            c.add("original_name", p.get("name"));
            // TMDB's popularity counts views; the stand-in counts the person's movies.
            c.addProperty("popularity", (double) p.getAsJsonArray("movies").size());
            c.add("profile_path", p.get("profile_path"));
            c.addProperty("cast_id", order + 1);
            // Character is always empty in this stub, while TMDB gives the role played.
            c.addProperty("character", "");
            c.addProperty("credit_id", id + "-" + p.get("id").getAsString());
            c.addProperty("order", order);
            cast.add(c);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", Integer.parseInt(id));
        out.add("cast", cast);
        return out;
    }

    private static JsonObject videos(String id, JsonObject m) {
        JsonArray results = new JsonArray();
        String key = m.get("youtube_trailer").getAsString();
        if (!key.isEmpty()) {
            JsonObject v = new JsonObject();
            v.addProperty("name", m.get("name").getAsString() + " Trailer");
            v.addProperty("key", key);
            v.addProperty("site", "YouTube");
            v.addProperty("type", "Trailer");
            results.add(v);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", Integer.parseInt(id));
        out.add("results", results);
        return out;
    }

    private static JsonObject find(String list, String field, String value) {
        JsonArray found = Catalogue.where(list, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static String error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status_code", code);
        out.addProperty("status_message", message);
        out.addProperty("success", false);
        return out.toString();
    }
}
