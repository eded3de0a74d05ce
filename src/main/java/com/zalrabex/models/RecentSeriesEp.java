/*
 * Holds one recently watched entry, which is_movie marks as a movie or an episode. It carries
 * stream, display and metadata fields plus long time and duration values. The class is
 * Serializable, so every field, including the package-private ones, is part of its serialized
 * form. Besides getters and setters it has only a toString that prints every field.
 */
package com.zalrabex.models;

import java.io.Serializable;

public class RecentSeriesEp implements Serializable {
    /**
     * These public fields can also be written directly, bypassing the setters, which only assign.
     */
    public String stream_id, stream_icon, direct_source, mainTitle;
    public boolean is_movie;
    /**
     * Private, and false until setIs_favorite is called.
     */
    private boolean is_favorite = false;
    public String extension;
    /**
     * Kept as a plain string here, unlike MovieModel, which parses its rating into a number.
     */
    public String rating;
    public String director;
    public String year;
    public String description;
    public String tmdb_id;
    public String cast;
    /**
     * Read and written through getIs_resume and setIs_resume, whose names do not match the field,
     * and false for a new instance.
     */
    public boolean is_resumeep =false;
    /**
     * Package-private, so code outside this package reaches pro, time, duration, Portal_ep_name
     * and name only through their accessors.
     */
    int pro;
   /**
    * Stored as long values, while stalker_time below is a separate String, and this class does not
    * keep the two in step.
    */
   long time, duration;
   /**
    * The field name starts with a capital letter, so in setPortal_ep_name the lowercase parameter
    * is a different name and the assignment reaches the field without this.
    */
   String Portal_ep_name,name;
    public String stalker_time;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public String getPortal_ep_name() {
        return Portal_ep_name;
    }

    public void setPortal_ep_name(String portal_ep_name) {
        Portal_ep_name = portal_ep_name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    /**
     * is_movie is false for a new instance until setIs_movie changes it.
     */
    public boolean isIs_movie() {
        return is_movie;
    }
    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_movie(boolean is_movie) {
        this.is_movie = is_movie;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDirect_source() {
        return direct_source;
    }

    public void setDirect_source(String direct_source) {
        this.direct_source = direct_source;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getStalker_time() {
        return stalker_time;
    }

    public void setStalker_time(String stalker_time) {
        this.stalker_time = stalker_time;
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

    public boolean getIs_resume() {
        return is_resumeep;
    }

    public void setIs_resume(boolean is_resumeep) {
        this.is_resumeep = is_resumeep;
    }

    /**
     * Prints every field, including the package-private ones, and null strings appear as the word
     * null.
     */
    @Override
    public String toString() {
        return "RecentSeriesEp{" +
                "name='" + name + '\'' +
                ", Portal_ep_name='" + Portal_ep_name + '\'' +
                ", pro=" + pro +
                ", time=" + time +
                ", duration=" + duration +
                ", stream_id='" + stream_id + '\'' +
                ", stream_icon='" + stream_icon + '\'' +
                ", mainTitle='" + mainTitle + '\'' +
                ", is_movie=" + is_movie +
                ", is_favorite=" + is_favorite +
                ", direct_source='" + direct_source + '\'' +
                ", rating='" + rating + '\'' +
                ", director='" + director + '\'' +
                ", year='" + year + '\'' +
                ", stalker_time='" + stalker_time + '\'' +
                ", description='" + description + '\'' +
                ", tmdb_id='" + tmdb_id + '\'' +
                ", cast='" + cast + '\'' +
                ", extension='" + extension + '\'' +
                ", is_resumeep=" + is_resumeep +
                '}';
    }
}
