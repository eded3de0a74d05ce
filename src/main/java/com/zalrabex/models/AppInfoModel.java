package com.zalrabex.models;

import com.google.gson.annotations.SerializedName;
import com.zalrabex.UrlsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the licence panel reply (iptv_api.php). It is also stored whole, through Gson,
 * by SharedPreferenceHelper. A missing key leaves a String null, a boolean false and an int 0;
 * the four lists start empty, so a reply without them gives empty lists, not null. An explicit
 * JSON null still gives null.
 */
public class AppInfoModel {

    /**
     * True when the panel accepts this device. MainActivity sends a device with false to
     * BuyProVersion.
     */
    @SerializedName("success")
    private boolean success;

    /**
     * Licence end as "yyyy-MM-dd". A date before today also sends the device to BuyProVersion.
     */
    @SerializedName("expired_date")
    private String expired_date;

    @SerializedName("activation_code")
    private String activation_code;

    /**
     * 1 for a trial licence, 0 otherwise.
     */
    @SerializedName("is_trial")
    private int is_trial;

    @SerializedName("expire_msg_screen")
    private String expire_msg_screen;

    @SerializedName("welcome_msg_screen")
    private String welcome_msg_screen;

    /**
     * "Pro Version" for a paid licence.
     */
    @SerializedName("swal_text")
    private String swal_text;

    /**
     * HTML text shown under Customer Support.
     */
    @SerializedName("contact_us")
    private String contact_us;

    @SerializedName("playlist_paragraph")
    private String playlist_paragraph;

    /**
     * Label put in front of the portal expiry date, e.g. "Expiry date: ".
     */
    @SerializedName("server_portal_expiry_date")
    private String server_portal_expiry_date;

    /**
     * The dialogs take every text from the entry at MyApp.language_pos, so this list must hold
     * that position.
     */
    @SerializedName("languages")
    private List<LanguageModel> languageModels = new ArrayList<>();

    @SerializedName("themes")
    private List<ThemeModel> themeLists = new ArrayList<>();

    /**
     * The portals (playlists) registered for this device.
     */
    @SerializedName("urls")
    private List<UrlsModel> result = new ArrayList<>();

    /**
     * Image URLs of the home screen slider, one per page.
     */
    @SerializedName("slider")
    private List<String> slider = new ArrayList<>();

    /**
     * A reply without the key also gives false.
     */
    public boolean getSuccess() {
        return success;
    }

    /**
     * This is null when the key is missing.
     */
    public String getExpiredDate() {
        return expired_date;
    }

    public String getActivation_code() {
        return activation_code;
    }

    /**
     * A missing key reads as 0, the same as a licence that is not a trial.
     */
    public int getIs_trial() {
        return is_trial;
    }

    public String getExpire_msg_screen() {
        return expire_msg_screen;
    }

    public String getWelcome_msg_screen() {
        return welcome_msg_screen;
    }

    public String getSwal_text() {
        return swal_text;
    }

    public String getContact_us() {
        return contact_us;
    }

    public String getPlaylist_paragraph() {
        return playlist_paragraph;
    }

    public String getServer_portal_expiry_date() {
        return server_portal_expiry_date;
    }

    public List<LanguageModel> getLanguageModels() {
        return languageModels;
    }

    public List<ThemeModel> getThemeLists() {
        return themeLists;
    }

    /**
     * The field is named result, but the JSON key is urls. Gson goes by the SerializedName both
     * for the reply and for the stored copy, so changing that name breaks stored data as well as
     * parsing.
     */
    public List<UrlsModel> getUrls() {
        return result;
    }

    public List<String> getSlider() {
        return slider;
    }
}
