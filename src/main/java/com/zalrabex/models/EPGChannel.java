package com.zalrabex.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import m3u.iptv.parser.M3UItem;

/**
 * A live channel. Gson reads it from the Xtream get_live_streams items and stores it in the
 * favourite and recent channel lists.
 */
public class EPGChannel {
    /**
     * num and stream_id are text. For M3U channels the caller sets them.
     */
    @SerializedName("num")
    private String num;
    @SerializedName("name")
    private String name;
    @SerializedName("stream_id")
    private String stream_id;
    @SerializedName("stream_icon")
    private String stream_icon;
    /**
     * The EPG (XMLTV) channel id; tvg-id for M3U channels.
     */
    @SerializedName("epg_channel_id")
    private String id;
    @SerializedName("category_id")
    private String category_id;
    @SerializedName("tv_archive")
    private String tv_archive;
    @SerializedName("direct_source")
    private String direct_source;
    /**
     * These have no SerializedName, so Gson uses the field names as keys. They are set by
     * fromM3UItem and the setters, and are kept when the channel is stored.
     */
    private String url;
    private String category_name;
    /**
     * These flags are stored with the channel, so the favourite and recent lists keep them. They
     * are false when the key is missing.
     */
    private boolean is_favorite = false;
    private boolean is_locked = false;
    /**
     * Transient: the events are linked into a ring that Gson cannot write, and the guide is
     * reloaded rather than stored with the channel.
     */
    private transient List<EPGEvent> events;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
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

    /**
     * Null is reported as "", so callers can compare it without a null check.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * "1" when catch-up is available.
     */
    public String getTv_archive() {
        return tv_archive;
    }

    public void setTv_archive(String tv_archive) {
        this.tv_archive = tv_archive;
    }

    /**
     * For Stalker portals the play command, e.g. "ffmpeg http://...".
     */
    public String getDirect_source() {
        return direct_source;
    }

    /**
     * The stream URL of an M3U channel; null for the other sources.
     */
    public String getUrl() {
        return url;
    }

    public boolean is_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public boolean is_locked() {
        return is_locked;
    }

    public void setIs_locked(boolean is_locked) {
        this.is_locked = is_locked;
    }

    public List<EPGEvent> getEvents() {
        return events;
    }

    public void setEvents(List<EPGEvent> events) {
        this.events = events;
    }

    /**
     * Category falls back to "Misc" when the group title is empty. Returns null for an entry with
     * no stream URL, since there is nothing to play; stream id and number are left to the caller.
     */
    @Nullable
    public static EPGChannel fromM3UItem(final M3UItem item) {
        try {
            // A null item and an empty stream URL both give null.
            if (item == null || TextUtils.isEmpty(item.getStreamURL()))
                return null;
            EPGChannel channel = new EPGChannel();
            channel.url = item.getStreamURL();
            // An empty name becomes "", never null, so SearchDlg, which skips null names, still
            // lists the channel.
            channel.name = TextUtils.isEmpty(item.getChannelName()) ? "" : item.getChannelName();
            channel.category_name = TextUtils.isEmpty(item.getGroupTitle()) ? "Misc" : item.getGroupTitle();
            // Logo and tvg-id are set only when present, else left null. getId then reports "".
            if (!TextUtils.isEmpty(item.getLogoURL()))
                channel.stream_icon = item.getLogoURL();
            if (!TextUtils.isEmpty(item.getTvgId()))
                channel.id = item.getTvgId();
            return channel;
        } catch (Exception e) {
            // Any exception from the item's getters also gives null, so callers see it as a
            // skipped entry.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "EPGChannel{" +
                "num='" + num + '\'' +
                ", name='" + name + '\'' +
                ", stream_id='" + stream_id + '\'' +
                ", stream_icon='" + stream_icon + '\'' +
                ", id='" + id + '\'' +
                ", category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", tv_archive='" + tv_archive + '\'' +
                ", direct_source='" + direct_source + '\'' +
                ", url='" + url + '\'' +
                ", is_favorite=" + is_favorite +
                ", is_locked=" + is_locked +
                '}';
    }
}
