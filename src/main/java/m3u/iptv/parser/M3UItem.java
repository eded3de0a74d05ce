package m3u.iptv.parser;

/**
 * One playlist entry: an "#EXTINF" line plus the stream URL line after it. Getters return null for
 * an attribute the line did not carry.
 */
public class M3UItem {
    /**
     * The setters are package-private, so code outside m3u.iptv.parser can only read these fields.
     */
    private String mChannelName;
    private String mTvgId;
    private String mLogoURL;
    private String mGroupTitle;
    private String mStreamURL;

    /**
     * Package-private: only M3UToolSet builds items.
     */
    M3UItem() {
    }

    /**
     * The display name after the comma of the EXTINF line, or tvg-name when that text is empty.
     */
    public String getChannelName() {
        return mChannelName;
    }

    void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    /**
     * The tvg-id attribute: the EPG (XMLTV) channel id.
     */
    public String getTvgId() {
        return mTvgId;
    }

    void setTvgId(String tvgId) {
        mTvgId = tvgId;
    }

    /**
     * The tvg-logo attribute.
     */
    public String getLogoURL() {
        return mLogoURL;
    }

    void setLogoURL(String logoURL) {
        mLogoURL = logoURL;
    }

    /**
     * The group-title attribute, or the "#EXTGRP:" line when the attribute is missing.
     */
    public String getGroupTitle() {
        return mGroupTitle;
    }

    void setGroupTitle(String groupTitle) {
        mGroupTitle = groupTitle;
    }

    /**
     * Never null on items the parser reports: it sets the URL before handing the item on.
     */
    public String getStreamURL() {
        return mStreamURL;
    }

    void setStreamURL(String streamURL) {
        mStreamURL = streamURL;
    }

    @Override
    public String toString() {
        // An absent attribute shows as 'null' in quotes.
        return "M3UItem{" +
                "channelName='" + mChannelName + '\'' +
                ", tvgId='" + mTvgId + '\'' +
                ", logoURL='" + mLogoURL + '\'' +
                ", groupTitle='" + mGroupTitle + '\'' +
                ", streamURL='" + mStreamURL + '\'' +
                '}';
    }
}
