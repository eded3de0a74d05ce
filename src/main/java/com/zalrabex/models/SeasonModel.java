package com.zalrabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One season of a series with its episodes. Gson keys follow the Xtream get_series_info "seasons"
 * items; it is also stored inside a SeriesModel.
 */
public class SeasonModel implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * JSON key cover, exposed as icon.
     */
    @SerializedName("cover")
    private String icon;
    @SerializedName("season_number")
    private int season_number;
    /**
     * Not read from the JSON; only the three-argument constructor sets url, and category_name
     * comes through its setter.
     */
    private String url;
    private String category_name;
    /**
     * Starts empty so getEpisodeModels is not null for seasons built by hand.
     */
    private List<EpisodeModel> episodeModels = new ArrayList<>();

    /**
     * Gson uses this no-argument constructor, so the field initialisers also apply to parsed
     * seasons.
     */
    public SeasonModel() {
    }

    public SeasonModel(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    /**
     * A season known only by its key in the get_series_info "episodes" object, e.g. "2" gives
     * "Season 2" with season_number 2. A key that is not a number leaves season_number at 0.
     */
    public SeasonModel(String seasonKey) {
        // Set before parsing, so the name keeps the raw key even when the number fails.
        this.name = "Season " + seasonKey;
        try {
            // Trimmed so " 2" still parses; a null key throws here as well and gives 0, with the
            // name "Season null".
            this.season_number = Integer.parseInt(seasonKey.trim());
        } catch (Exception e) {
            this.season_number = 0;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSeason_number() {
        return season_number;
    }

    public void setSeason_number(int season_number) {
        this.season_number = season_number;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * Returns the live list, so callers' changes alter this season.
     */
    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }

    @Override
    public String toString() {
        return "SeasonModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", season_number=" + season_number +
                ", url='" + url + '\'' +
                ", category_name='" + category_name + '\'' +
                ", episodeModels=" + episodeModels +
                '}';
    }
}
