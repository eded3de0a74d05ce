package com.zalrabex;

import com.google.gson.annotations.SerializedName;

/**
 * One portal (playlist) registered for the device, as sent by the licence panel.
 */
public class UrlsModel {

    /**
     * Portal address. Callers show the part before "get.php", so both a bare server address and
     * an Xtream get.php link work.
     */
    @SerializedName("url")
    private String url;

    /**
     * Gson leaves any field the panel omits as null. The login screen defaults username and
     * password to "" but reads the others directly.
     */
    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("playlist_name")
    private String playlistName;

    /**
     * "1" when the portal is PIN protected, "0" otherwise.
     */
    @SerializedName("is_protected")
    private String isProtected;

    /**
     * Used as the portal's key for the last chosen and last failed portal. Portals added on the
     * device use the creation time in milliseconds.
     */
    @SerializedName("playlist_id")
    private String playlistId;

    /**
     * A portal the user adds on the device (AddPlaylistDlg).
     */
    public UrlsModel(String url, String username, String password, String playlistName, String isProtected, String playlistId) {
        this.url = url;
        this.username = username;
        this.password = password;
        this.playlistName = playlistName;
        this.isProtected = isProtected;
        this.playlistId = playlistId;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public String getIsProtected() {
        return isProtected;
    }

    public String getPlaylistId() {
        return playlistId;
    }
}
