package com.zalrabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson "info" object of an Xtream episode (get_series_info episodes); only the still image is
 * read.
 */
public class EpisodeInfoModel implements Serializable {
    /**
     * Still image URL of the episode; Gson leaves it null when the key is absent.
     */
    @SerializedName("movie_image")
    private String movie_image;

    public String getMovie_image() {
        return movie_image;
    }

    @Override
    public String toString() {
        return "EpisodeInfoModel{" +
                "movie_image='" + movie_image + '\'' +
                '}';
    }
}
