/*
 * Holds one movie entry, filled in one of three ways: by Gson from the JSON keys named in the
 * annotations, from a parsed M3U playlist item, or from a portal JSON object through fromJSON.
 * Getters mostly return fields as stored. The exceptions are getRating, which turns the rating
 * string into a number, and getAdded, which gives "0" for an empty value. The lock and favourite
 * flags start false.
 */
package com.zalrabex.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalrabex.Stalker.StalkerProtocol;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;

import org.json.JSONObject;

public class MovieModel implements Serializable {
    @SerializedName("num")
    private String num;
    @SerializedName("name")
    private String name;
    @SerializedName("stream_type")
    private String stream_type;
    /**
     * fromJSON sets this from the portal's "id" key, while Gson reads it from "stream_id".
     */
    @SerializedName("stream_id")
    private String stream_id;
    @SerializedName("stream_icon")
    private String stream_icon;
    /**
     * Gson fills this from the "container_extension" key, not from a key named after the field.
     */
    @SerializedName("container_extension")
    private String extension;

    /**
     * This field has no annotation, so Gson uses the field name itself as its key.
     */
    private String type;
    @SerializedName("rating")
    private String rating = "";
    @SerializedName("category_id")
    private String category_id;
    @SerializedName("custom_sid")
    private String custom_sid;
    /**
     * Gson fills this from the nested "info" object.
     */
    @SerializedName("info")
    private MovieInfoModel movieInfoModel;
    @SerializedName("added")
    private String added = "";
    /**
     * Gson reads this from "direct_source", while fromJSON stores the stripped portal command here
     * instead.
     */
    @SerializedName("direct_source")
    private String direct_source;
    private boolean is_locked = false;
    private boolean is_favorite = false;
    private String director;
    private String backdrop;
    private String age;
    private String year;
    private String time;
    private String description;
    private String tmdb_id;
    private String cast;
    private String censored;
    /**
     * fromM3UItem sets this from the group title, falling back to "Misc"; fromJSON leaves it null.
     */
    private String category_name;
    /**
     * Among the shown factories, only fromM3UItem sets this, from the item's stream URL; portal
     * entries use direct_source instead.
     */
    private String url;

    public boolean isIs_locked() {
        return is_locked;
    }

    public void setIs_locked(boolean is_locked) {
        this.is_locked = is_locked;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Parses the string as a float and widens it to double, so "7.8" gives 7.800000190734863. An
     * empty, null or non-numeric rating gives 0, because the exception is caught.
     */
    public double getRating() {
        try {
            return Float.parseFloat(rating);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public MovieInfoModel getMovieInfoModel() {
        return movieInfoModel;
    }

    public void setMovieInfoModel(MovieInfoModel movieInfoModel) {
        this.movieInfoModel = movieInfoModel;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getCustom_sid() {
        return custom_sid;
    }

    public void setCustom_sid(String custom_sid) {
        this.custom_sid = custom_sid;
    }

    /**
     * Null or empty becomes "0", so callers always get a non-empty string. Any other value,
     * numeric or not, is returned unchanged.
     */
    public String getAdded() {
        if (added == null || added.isEmpty())
            return "0";
        else
            return added;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirect_source() {
        return direct_source;
    }

    public void setDirect_source(String direct_source) {
        this.direct_source = direct_source;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTmdb_id() {
        return tmdb_id;
    }

    public void setTmdb_id(String tmdb_id) {
        this.tmdb_id = tmdb_id;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getCensored() {
        return censored;
    }

    public void setCensored(String censored) {
        this.censored = censored;
    }

    /**
     * Returns null only when reading the item throws. Name, url and icon are copied only when
     * non-empty and otherwise stay null.
     */
    @Nullable
    public static MovieModel fromM3UItem(final M3UItem item) {
        try {
            MovieModel model = new MovieModel();
            // TextUtils.isEmpty treats null and "" alike, so both fall back to "Misc".
            model.setCategory_name(TextUtils.isEmpty(item.getGroupTitle()) ? "Misc" : item.getGroupTitle());
            if (!TextUtils.isEmpty(item.getChannelName()))
                model.setName(item.getChannelName());
            if (!TextUtils.isEmpty(item.getStreamURL()))
                model.setUrl(item.getStreamURL());
            if (!TextUtils.isEmpty(item.getLogoURL()))
                model.setStream_icon(item.getLogoURL());
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a portal movie object. The first missing required key throws, the exception is
     * printed, and reading stops there. The returned model keeps only the fields set before that
     * key and is never null.
     */
    public static MovieModel fromJSON(JSONObject jsonObject, String portal_host) {


        MovieModel model = new MovieModel();
        try {
            model.stream_id = jsonObject.getString("id");

            // Drops everything up to and including the first space, so "auto /media/12.mpg"
            // becomes "/media/12.mpg". A command with no space, or one that starts with a space,
            // is kept whole.
            String cmd = jsonObject.getString("cmd");
            int space = cmd.indexOf(" ");
            if (space > 0)
                cmd = cmd.substring(space + 1);
            model.direct_source = cmd;
            // These keys are required and are read before the screenshot. A missing "description"
            // or "tmdb_id", for example, stops the method here, with stream_id, direct_source and
            // the earlier fields already set.
            model.category_id = jsonObject.getString("category_id");
            model.name = jsonObject.getString("name");
            model.description = jsonObject.getString("description");
            model.director = jsonObject.getString("director");
            model.cast = jsonObject.getString("actors");
            model.age = jsonObject.getString("age");
            model.year = jsonObject.getString("year");
            model.time = jsonObject.getString("time");
            // The raw string is stored here, and getRating does the numeric parse later.
            model.rating = jsonObject.getString("rating_imdb");
            model.tmdb_id = jsonObject.getString("tmdb_id");
            model.censored = jsonObject.getString("censored");

            // A screenshot path without an http or https prefix is treated as relative to the
            // portal. With host "h", "/img/1.jpg" becomes the portal scheme plus "://h/img/1.jpg",
            // using the scheme StalkerProtocol reports at call time.
            String icon = jsonObject.getString("screenshot_uri");
            if (!icon.startsWith("http://") && !icon.startsWith("https://")) {
                model.stream_icon = StalkerProtocol.getPortalScheme() + "://" + portal_host + icon;
                model.stream_id = jsonObject.getString("id");
                if (jsonObject.has("director"))
                    model.director = jsonObject.getString("director");
                if (jsonObject.has("actors"))
                    model.cast = jsonObject.getString("actors");
                if (jsonObject.has("age"))
                    model.age = jsonObject.getString("age");
                if (jsonObject.has("year"))
                    model.year = jsonObject.getString("year");
                if (jsonObject.has("time"))
                    model.time = jsonObject.getString("time");
                if (jsonObject.has("rating_imdb"))
                    model.rating = jsonObject.getString("rating_imdb");
                // added is read only when present, in both branches, so an entry without it keeps
                // the empty default.
                if (jsonObject.has("added"))
                    model.added = jsonObject.getString("added");
                if (jsonObject.has("censored"))
                    model.censored = jsonObject.getString("censored");
            } else {
                // An absolute address is used as it is.
                model.stream_icon = icon;
                model.stream_id = jsonObject.getString("id");
                jsonObject.has("director");
                jsonObject.has("actors");
                jsonObject.has("age");
                jsonObject.has("year");
                jsonObject.has("time");
                jsonObject.has("rating_imdb");
                jsonObject.has("rating_mpaa");
                if (jsonObject.has("added"))
                    model.added = jsonObject.getString("added");
                jsonObject.has("has_files");
                jsonObject.has("series");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public String toString() {
        // Prints the raw rating and added strings, not the values getRating and getAdded would
        // return.
        return "MovieModel{" +
                "num='" + num + '\'' +
                ", name='" + name + '\'' +
                ", stream_type='" + stream_type + '\'' +
                ", stream_id='" + stream_id + '\'' +
                ", stream_icon='" + stream_icon + '\'' +
                ", extension='" + extension + '\'' +
                ", type='" + type + '\'' +
                ", rating='" + rating + '\'' +
                ", category_id='" + category_id + '\'' +
                ", custom_sid='" + custom_sid + '\'' +
                ", movieInfoModel=" + movieInfoModel +
                ", added='" + added + '\'' +
                ", direct_source='" + direct_source + '\'' +
                ", is_locked=" + is_locked +
                ", is_favorite=" + is_favorite +
                ", director='" + director + '\'' +
                ", backdrop='" + backdrop + '\'' +
                ", age='" + age + '\'' +
                ", year='" + year + '\'' +
                ", time='" + time + '\'' +
                ", description='" + description + '\'' +
                ", tmdb_id='" + tmdb_id + '\'' +
                ", cast='" + cast + '\'' +
                ", censored='" + censored + '\'' +
                ", category_name='" + category_name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
