package com.zalrabex.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A live, movie, series or radio category. Gson reads the Xtream get_*_categories items
 * (category_id, category_name) and stores the user's live category order.
 */
public class CategoryModel {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;
    /**
     * These have no SerializedName, so Gson reads and writes url, movieModels and seriesModels
     * under their field names. A stored category keeps its lists.
     */
    private String url;
    /**
     * Item count reported by a Stalker portal; used to work out how many pages to fetch.
     */
    @SerializedName("total_items")
    private int totalItems;
    /**
     * Gson calls the public no-argument constructor, so these lists start empty. They stay empty
     * unless the JSON has the key.
     */
    private List<MovieModel> movieModels = new ArrayList<>();
    private List<SeriesModel> seriesModels = new ArrayList<>();

    /**
     * For Gson.
     */
    public CategoryModel() {
    }

    /**
     * totalItems stays 0 here.
     */
    public CategoryModel(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalItems() {
        return totalItems;
    }

    /**
     * Returns the live list, so callers' changes alter this category.
     */
    public List<MovieModel> getMovieModels() {
        return movieModels;
    }

    /**
     * This replaces the list, so a list got earlier from the getter no longer belongs to this
     * category.
     */
    public void setMovieModels(List<MovieModel> movieModels) {
        this.movieModels = movieModels;
    }

    /**
     * Returns the live list, so callers' changes alter this category.
     */
    public List<SeriesModel> getSeriesModels() {
        return seriesModels;
    }

    public void setSeriesModels(List<SeriesModel> seriesModels) {
        this.seriesModels = seriesModels;
    }

    @Override
    public String toString() {
        // Lists are shown by size only, which keeps logs of large categories short.
        return "CategoryModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", totalItems=" + totalItems +
                ", movieModels=" + (movieModels == null ? "null" : movieModels.size()) +
                ", seriesModels=" + (seriesModels == null ? "null" : seriesModels.size()) +
                '}';
    }
}
