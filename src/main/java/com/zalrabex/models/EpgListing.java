package com.zalrabex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one Xtream "epg_listings" item (get_simple_data_table). Title and description are
 * Base64 text; the timestamps are epoch seconds as text.
 */
public class EpgListing {

    /**
     * Still Base64 text as sent; this class never decodes it, and the getter and toString return
     * it encoded.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * "yyyy-MM-dd HH:mm:ss" in the server's zone.
     */
    @SerializedName("start")
    @Expose
    private String start;
    /**
     * Epoch seconds kept as text, so ordering needs a numeric parse: as strings "999" sorts after
     * "1000".
     */
    @SerializedName("start_timestamp")
    @Expose
    private String startTimestamp;
    /**
     * Same text form as startTimestamp; the programme runs from start to stop.
     */
    @SerializedName("stop_timestamp")
    @Expose
    private String stopTimestamp;
    /**
     * 1 when the programme can be replayed; 0 when the key is missing.
     */
    @SerializedName("has_archive")
    @Expose
    private int hasArchive;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStart() {
        return start;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public String getStopTimestamp() {
        return stopTimestamp;
    }

    public int getHasArchive() {
        return hasArchive;
    }

    @Override
    public String toString() {
        return "EpgListing{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", start='" + start + '\'' +
                ", startTimestamp='" + startTimestamp + '\'' +
                ", stopTimestamp='" + stopTimestamp + '\'' +
                ", hasArchive=" + hasArchive +
                '}';
    }
}
