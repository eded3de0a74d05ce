/*
 * Describes one series with its seasons, read from Xtream JSON through the SerializedName keys or
 * filled through setters for other sources. The cast has two getters over one field. Rating is
 * kept as text and parsed on each getRating call. The season list is created empty and handed out
 * live, so callers add seasons in place. SeasonModel, EpisodeModel and EpisodeInfoModel are also
 * Serializable, so the whole series with its seasons and episodes serializes as one object.
 */
package com.zalrabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A series. Gson reads the Xtream get_series items and stores the favourite series; Stalker
 * portals and the recent list fill it through the setters, and M3U playlists through the seasons.
 */
public class SeriesModel implements Serializable {
    /**
     * Read only from JSON: there is no setter.
     */
    @SerializedName("num")
    private String num;
    @SerializedName("name")
    private String name;
    @SerializedName("series_id")
    private String series_id;
    /**
     * The series cover.
     */
    @SerializedName("cover")
    private String stream_icon;
    @SerializedName("plot")
    private String plot;
    @SerializedName("cast")
    private String cast;
    @SerializedName("director")
    private String director;
    /**
     * Gson reads the date from either releaseDate or release_date and writes it as releaseDate, so
     * a stored series reads back through the first name.
     */
    @SerializedName(value = "releaseDate", alternate = {"release_date"})
    private String releaseDate;
    /**
     * Starts as empty text, which getRating reports as 0.
     */
    @SerializedName("rating")
    private String rating = "";
    /**
     * The YouTube trailer id.
     */
    @SerializedName("youtube_trailer")
    private String youtube;

    /**
     * No SerializedName: the Stalker fields keep their own names.
     */
    private String description;
    /**
     * Like description, the fields time, year, age, tmdb_id and cmd have no SerializedName, so
     * Gson uses these field names as their JSON keys.
     */
    private String time;
    private String year;
    private String age;
    private String tmdb_id;
    private String cmd;

    /**
     * These three have no SerializedName either, so a stored favourite keeps its category, flag
     * and seasons under the field names.
     */
    private String category_name;
    private boolean is_favorite = false;
    /**
     * Starts empty, so seasons can be added through getSeasonModels on a new series without
     * calling setSeasonModels first.
     */
    private List<SeasonModel> seasonModels = new ArrayList<>();

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    /**
     * Plot has a getter only, so it is filled only by Gson.
     */
    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    /**
     * The Stalker name for the cast; both names read the same field, which setCast fills.
     */
    public String getActors() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /**
     * Parses as float; an empty, null or non-numeric rating returns 0 instead of throwing.
     */
    public float getRating() {
        try {
            return Float.parseFloat(rating);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Running time in minutes (Stalker).
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAge() {
        return age;
    }

    public void setTmdb_id(String tmdb_id) {
        this.tmdb_id = tmdb_id;
    }

    /**
     * The Stalker play command.
     */
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    /**
     * Returns the live list, so callers' changes alter this series.
     */
    public List<SeasonModel> getSeasonModels() {
        return seasonModels;
    }

    /**
     * Replaces the list object outright, and the previous list is no longer reachable through this
     * series.
     */
    public void setSeasonModels(List<SeasonModel> seasonModels) {
        this.seasonModels = seasonModels;
    }

    @Override
    public String toString() {
        // Prints every season, and through SeasonModel.toString every episode, so the text grows
        // with the whole series.
        return "SeriesModel{" +
                "num='" + num + '\'' +
                ", name='" + name + '\'' +
                ", series_id='" + series_id + '\'' +
                ", stream_icon='" + stream_icon + '\'' +
                ", plot='" + plot + '\'' +
                ", cast='" + cast + '\'' +
                ", director='" + director + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", rating='" + rating + '\'' +
                ", youtube='" + youtube + '\'' +
                ", description='" + description + '\'' +
                ", time='" + time + '\'' +
                ", year='" + year + '\'' +
                ", age='" + age + '\'' +
                ", tmdb_id='" + tmdb_id + '\'' +
                ", cmd='" + cmd + '\'' +
                ", category_name='" + category_name + '\'' +
                ", is_favorite=" + is_favorite +
                ", seasonModels=" + seasonModels +
                '}';
    }
}
