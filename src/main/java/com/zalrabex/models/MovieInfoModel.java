/*
 * Carries the details of one movie, filled either by Gson from the keys in SerializedName or field
 * by field through the setters. Backdrop has its own reader: LinesAdapter turns an array of URLs
 * into newline-separated text, and getBackdrop turns null into an empty string. Rating stays text
 * and is parsed on each getRating call.
 */
package com.zalrabex.models;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * The Xtream get_vod_info "info" object of a MovieModel. MovieInfoActivity fills it through the
 * setters; the SerializedName keys let Gson read the same object.
 */
public class MovieInfoModel implements Serializable {
    /**
     * The field name differs from the key movie_image; Gson reads and writes it under the key, not
     * the field name.
     */
    @SerializedName("movie_image")
    private String movie_img;
    @SerializedName("name")
    private String name;
    @SerializedName("genre")
    private String genre;
    @SerializedName("plot")
    private String plot;
    @SerializedName("cast")
    private String cast;
    @SerializedName("actors")
    private String actors;
    /**
     * Starts as empty text, which getRating reports as 0; "7.5" would give 7.5.
     */
    @SerializedName("rating")
    private String rating = "";
    @SerializedName("youtube_trailer")
    private String youtube;
    @SerializedName("director")
    private String director;
    /**
     * Xtream sends backdrop_path as an array of URLs; it is kept as one string with the URLs on
     * separate lines, and callers take the first line.
     */
    @SerializedName(value = "backdrop_path", alternate = {"backdrop"})
    @JsonAdapter(LinesAdapter.class)
    private String backdrop;
    @SerializedName("duration")
    private String duration;
    @SerializedName("description")
    private String description;
    @SerializedName("age")
    private String age;
    @SerializedName("releasedate")
    private String releasedate;
    @SerializedName("country")
    private String country;
    @SerializedName("tmdb_id")
    private String tmdbid;

    public void setMovie_img(String movie_img) {
        this.movie_img = movie_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    /**
     * Parses as float; an empty, null or non-numeric rating returns 0 instead of throwing.
     */
    public float getRating() {
        try {
            // Parsing happens on every call, so the text set last decides the result.
            return Float.parseFloat(rating);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Takes any text; a bad value only shows up as 0 when getRating parses it.
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    /**
     * Null is reported as "", since callers test isEmpty() and split it directly.
     */
    public String getBackdrop() {
        return backdrop == null ? "" : backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTmdbid() {
        return tmdbid;
    }

    public void setTmdbid(String tmdbid) {
        this.tmdbid = tmdbid;
    }

    @Override
    public String toString() {
        return "MovieInfoModel{" +
                "movie_img='" + movie_img + '\'' +
                ", name='" + name + '\'' +
                ", genre='" + genre + '\'' +
                ", plot='" + plot + '\'' +
                ", cast='" + cast + '\'' +
                ", actors='" + actors + '\'' +
                ", rating='" + rating + '\'' +
                ", youtube='" + youtube + '\'' +
                ", director='" + director + '\'' +
                ", backdrop='" + backdrop + '\'' +
                ", duration='" + duration + '\'' +
                ", description='" + description + '\'' +
                ", age='" + age + '\'' +
                ", releasedate='" + releasedate + '\'' +
                ", country='" + country + '\'' +
                ", tmdbid='" + tmdbid + '\'' +
                '}';
    }

    /**
     * Reads a string, or an array of strings joined with "\n"; writes the string back as is.
     */
    static class LinesAdapter extends TypeAdapter<String> {
        /**
         * Writes the joined text as one JSON string, so a model read from an array and written out
         * comes back as a single string; reading that string again gives the same text.
         */
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // Peeks first so the kind of value picks the branch without consuming it.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // An array such as ["a.jpg", "b.jpg"] becomes "a.jpg\nb.jpg"; an empty array gives ""
            // rather than null.
            if (token == JsonToken.BEGIN_ARRAY) {
                StringBuilder lines = new StringBuilder();
                in.beginArray();
                while (in.hasNext()) {
                    // Null entries are consumed and dropped, so [null, "a.jpg"] gives "a.jpg" with
                    // no leading newline.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        continue;
                    }
                    // Nested arrays, objects and booleans are skipped whole, which keeps the
                    // reader in step with the array.
                    if (in.peek() != JsonToken.STRING && in.peek() != JsonToken.NUMBER) {
                        in.skipValue();
                        continue;
                    }
                    // The separator goes only between kept entries, never before the first.
                    if (lines.length() > 0)
                        lines.append('\n');
                    lines.append(in.nextString());
                }
                in.endArray();
                return lines.toString();
            }
            // A lone number is taken as its text, e.g. 3 gives "3".
            if (token == JsonToken.STRING || token == JsonToken.NUMBER)
                return in.nextString();
            // Any other value, such as a boolean or an object, is consumed so reading continues
            // with the next field, and the backdrop is read as null.
            in.skipValue();
            return null;
        }
    }
}
