package com.zalrabex.activity.series;

import java.io.Serializable;

/**
 * One episode of an Xtream season as SeasonActivity reads it from get_series_info: the stream id
 * and container extension make its address, {server}/series/{user}/{password}/{id}.{extension}.
 * An M3U episode has its own address, url.
 */
public class EpisodesInfoList implements Serializable {
    /**
     * Xtream stream id. With containerExtension it makes the file name: id 1234 and extension mkv
     * give 1234.mkv.
     */
    private String id;
    private String containerExtension;
    /**
     * Only set and printed by toString; no getter reads it.
     */
    private int episodeNum;
    private String title;
    /**
     * Address of an M3U episode. It is left out of toString.
     */
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
