package com.zalrabex.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;

/**
 * One series episode. Gson keys follow the Xtream get_series_info episode items; M3U episodes are
 * built by fromM3UItem.
 */
public class EpisodeModel implements Serializable {
    /**
     * Read from the JSON key "id", not "stream_id"; fromM3UItem leaves it unset.
     */
    @SerializedName("id")
    private String stream_id;
    @SerializedName("title")
    private String title;
    @SerializedName("info")
    private EpisodeInfoModel episodeInfoModel;
    /**
     * These three have no SerializedName, so Gson matches them by field name; for M3U episodes
     * fromM3UItem fills them.
     */
    private String stream_icon;
    private String url;
    private String category_name;

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getTitle() {
        return title;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    /**
     * The stream URL of an M3U episode; null for the other sources.
     */
    public String getUrl() {
        return url;
    }

    public String getCategory_name() {
        return category_name;
    }

    public EpisodeInfoModel getEpisodeInfoModel() {
        return episodeInfoModel;
    }

    /**
     * Category falls back to "Misc" when the group title is empty, and the title to "". Returns
     * null for an entry with no stream URL, since there is nothing to play; the stream id is left
     * to the caller.
     */
    @Nullable
    public static EpisodeModel fromM3UItem(final M3UItem item) {
        try {
            // An entry with no stream URL yields null rather than a model that cannot play.
            if (item == null || TextUtils.isEmpty(item.getStreamURL()))
                return null;
            EpisodeModel model = new EpisodeModel();
            model.url = item.getStreamURL();
            model.title = TextUtils.isEmpty(item.getChannelName()) ? "" : item.getChannelName();
            model.category_name = TextUtils.isEmpty(item.getGroupTitle()) ? "Misc" : item.getGroupTitle();
            // The icon stays null, not "", when the logo is empty, unlike title and category.
            if (!TextUtils.isEmpty(item.getLogoURL()))
                model.stream_icon = item.getLogoURL();
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "EpisodeModel{" +
                "stream_id='" + stream_id + '\'' +
                ", title='" + title + '\'' +
                ", stream_icon='" + stream_icon + '\'' +
                ", url='" + url + '\'' +
                ", category_name='" + category_name + '\'' +
                ", episodeInfoModel=" + episodeInfoModel +
                '}';
    }
}
