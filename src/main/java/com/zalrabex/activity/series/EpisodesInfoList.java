package com.zalrabex.activity.series;

import java.io.Serializable;

/**
 * One episode of an Xtream season as SeasonActivity reads it from get_series_info: the stream id
 * and container extension make its address, {server}/series/{user}/{password}/{id}.{extension}.
 */
public class EpisodesInfoList implements Serializable {
    private String id;
    private String containerExtension;
    private int episodeNum;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "EpisodesInfoList{" +
                "id='" + id + '\'' +
                ", containerExtension='" + containerExtension + '\'' +
                ", episodeNum=" + episodeNum +
                ", title='" + title + '\'' +
                '}';
    }
}
