/*
 * Holds a set of display strings that Gson parses from one JSON object, with one private String
 * field per key. Each field's @SerializedName annotation fixes which key fills it. Gson sets the
 * fields by reflection through the implicit no-argument constructor, so the class declares no
 * constructor or setters, and each getter returns its field exactly as parsed. A key missing from
 * the JSON leaves its field null, and JSON keys that match no field are ignored. Nothing here
 * checks, trims or substitutes values, so any fallback text belongs to the caller.
 */
package com.zalrabex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java serialization derives the ID
 * from the class structure. Adding, removing or renaming a field therefore changes the ID, and an
 * instance written before such a change fails to read back. Every field is a String, so the whole
 * object can be serialized with nothing extra.
 */
public class WordModels implements Serializable {
    /**
     * Gson matches keys exactly and case-sensitively, spaces included, so a payload that sends
     * "scan_qr_code" or "Scan QR code" leaves this field null. When Gson writes an instance back
     * to JSON it uses these annotated names, and by default it omits fields that are null.
     */
    @SerializedName("Scan QR Code")
    private String scan_qr_code;

    @SerializedName("Contact us")
    private String contact_us;

    /**
     * The field name does not need to resemble the key. Gson reads only the annotation string, so
     * the field and its getter can be renamed without touching parsing, but editing the quoted key
     * changes which JSON entry fills the field.
     */
    @SerializedName("Video Player Setting")
    private String video_play_setting;

    @SerializedName("Device Info")
    private String device_info;

    /**
     * Here the annotation repeats the field name. Under Gson's default naming it changes nothing,
     * but it pins the key so that renaming the field, or setting a FieldNamingPolicy on the Gson
     * instance, leaves this mapping unchanged.
     */
    @SerializedName("app_name")
    private String app_name;

    @SerializedName("app_status")
    private String app_status;

    @SerializedName("pref_title_misc")
    private String pref_title_misc;

    @SerializedName("mac_address")
    private String mac_address;

    @SerializedName("expire_date")
    private String expire_date;

    @SerializedName("user_name")
    private String user_name;

    /**
     * Parsed as plain text like every other entry; this class applies no special handling to this
     * value.
     */
    @SerializedName("password")
    private String password;

    @SerializedName("yes")
    private String yes;

    @SerializedName("no")
    private String no;

    @SerializedName("your_mac_address")
    private String your_mac_address;

    /**
     * Filled only if the payload carries this exact key; otherwise the getter returns null like
     * any other absent entry.
     */
    @SerializedName("this_is_test_description")
    private String this_is_test_description;

    @SerializedName("ok")
    private String ok;

    @SerializedName("mac_not_registered")
    private String mac_not_registered;

    @SerializedName("network_error")
    private String network_error;

    @SerializedName("user_incorrect")
    private String user_incorrect;

    @SerializedName("add_correct_alert")
    private String add_correct_alert;

    @SerializedName("genre")
    private String genre;

    @SerializedName("playlist_code")
    private String playlist_code;

    @SerializedName("playlist_paragraph")
    private String playlist_paragraph;

    @SerializedName("watch_movie")
    private String watch_movie;

    @SerializedName("trailer")
    private String trailer;

    @SerializedName("add_to_favorite")
    private String add_to_favorite;

    @SerializedName("remove_favorites")
    private String remove_favorites;

    @SerializedName("play")
    private String play;

    @SerializedName("age")
    private String age;

    @SerializedName("release_date")
    private String release_date;

    @SerializedName("overview")
    private String overview;

    /**
     * The four order_by_* entries are independent keys. A payload may supply some and omit others,
     * so each getter can be null on its own.
     */
    @SerializedName("order_by_rating")
    private String order_by_rating;
    @SerializedName("order_by_genre")
    private String order_by_genre;
    @SerializedName("order_by_added")
    private String order_by_added;
    @SerializedName("order_by_number")
    private String order_by_number;

    @SerializedName("no_trailer")
    private String no_trailer;

    @SerializedName("added_movie")
    private String added_movie;

    @SerializedName("removed_movie")
    private String removed_movie;

    @SerializedName("no_information")
    private String no_information;

    @SerializedName("length")
    private String length;

    @SerializedName("resume")
    private String resume;

    @SerializedName("resume_video")
    private String resume_video;

    /**
     * The quoted key must match the payload character for character. A spelling that differs in
     * even one letter means no JSON entry fills this field, and
     * getResume_plyaback_from_ast_position returns null without any error.
     */
    @SerializedName("resume_plyaback_from_ast_position")
    private String resume_plyaback_from_ast_position;

    @SerializedName("go")
    private String go;

    /**
     * The field name uses capitals and underscores where the key has spaces. Only the annotated
     * form "Sort Favourite Channel" is looked up in the JSON.
     */
    @SerializedName("Sort Favourite Channel")
    private String Sort_Favourite_Channel;

    @SerializedName("Remove Selected")
    private String Remove_Selected;

    @SerializedName("Remove All")
    private String Remove_All;

    @SerializedName("press_back_button_to_save")
    private String press_back_button_to_save;

    @SerializedName("back")
    private String back;

    @SerializedName("Disagree")
    private String Disagree;

    @SerializedName("Agree")
    private String Agree;
    @SerializedName("Unlock Portal")
    private String Unlock_Portal;
    @SerializedName("start_over")
    private String start_over;

    /**
     * This is distinct from the "reload_portal" key further down. The two keys fill two separate
     * fields read by getReload_Portal and getReload_portal, and one is not used as a fallback for
     * the other.
     */
    @SerializedName("Reload Portal")
    private String Reload_Portal;

    @SerializedName("more_help")
    private String more_help;

    @SerializedName("Default Portal")
    private String Default_Portal;

    /**
     * The capitalised field name affects nothing in parsing; the value comes from the key
     * "Version" and is read through getVersion.
     */
    @SerializedName("Version")
    private String Version;

    /**
     * The key is capitalised but the field is lower-case logout. The mapping depends entirely on
     * the annotation, so the key and the field name can differ in case.
     */
    @SerializedName("Logout")
    private String logout;

    @SerializedName("Buy Pro Version")
    private String Buy_Pro_version;

    @SerializedName("Register With Mobile Phone")
    private String Register_With_Mobile_Phone;

    @SerializedName("Customer Support")
    private String Customer_Support;

    @SerializedName("Press To Reload")
    private String Press_To_Reload;
    /**
     * "Expiry Date", "expire_date" and "server_portal_expiry_date" are three separate keys with
     * three fields. A payload that sends only one of them leaves the other two null.
     */
    @SerializedName("Expiry Date")
    private String Expiry_Date;
    @SerializedName("EPG")
    private String EPG;
    @SerializedName("MENU")
    private String MENU;

    @SerializedName("Package Name")
    private String Package_Name;
    @SerializedName("Device ID")
    private String Device_ID;
    @SerializedName("Activation Code")
    private String Activation_Code;
    /**
     * The ampersand is ordinary content in both a Java literal and a JSON key, so it needs no
     * escaping. The payload key must contain it with single spaces around it exactly as written.
     */
    @SerializedName("Terms & Conditions")
    private String Terms_Conditions;

    /**
     * Both this key and the next are whole phrases used verbatim as JSON keys. The class stores
     * their values separately and never joins them, so any combining and spacing happens in the
     * caller.
     */
    @SerializedName("Use following information to upload your")
    private String Use_following_information_to_upload_your;
    @SerializedName("Portals or to renew your account at")
    private String Portals_or_to_renew_your_account_at;
    /**
     * Filled from the two-letter key "de"; the annotation equals the field name, so the key holds
     * under any naming policy.
     */
    @SerializedName("de")
    private String de;

    @SerializedName("zh")
    private String zh;

    @SerializedName("sa")
    private String sa;

    @SerializedName("gr")
    private String gr;

    @SerializedName("fr")
    private String fr;

    @SerializedName("update_now")
    private String update_now;

    @SerializedName("change_language")
    private String change_language;

    @SerializedName("en")
    private String en;

    @SerializedName("skip")
    private String skip;

    @SerializedName("would_you_like_to_reload_portal")
    private String would_you_like_to_reload_portal;

    @SerializedName("new_software_update_available")
    private String new_software_update_available;

    /**
     * A Java identifier cannot begin with a digit, so the field carries a leading underscore. The
     * JSON key is annotated with that same underscore, so the payload must send "_24_hour_format",
     * not "24_hour_format".
     */
    @SerializedName("_24_hour_format")
    private String _24_hour_format;

    @SerializedName("_12_hour_format")
    private String _12_hour_format;

    @SerializedName("reload_portal")
    private String reload_portal;

    @SerializedName("confirm_password")
    private String confirm_password;

    @SerializedName("net_pass")
    private String net_pass;

    @SerializedName("parent_pass")
    private String parent_pass;

    @SerializedName("select_menu")
    private String select_menu;

    @SerializedName("demo_days")
    private String demo_days;

    @SerializedName("pls_paid")
    private String pls_paid;

    @SerializedName("trial_be_ended")
    private String trial_be_ended;

    @SerializedName("account_ended")
    private String account_ended;

    @SerializedName("trial_ended")
    private String trial_ended;

    @SerializedName("account_expired")
    private String account_expired;

    @SerializedName("watch_season")
    private String watch_season;

    @SerializedName("no_episode")
    private String no_episode;

    @SerializedName("watch_trailer")
    private String watch_trailer;

    @SerializedName("retry")
    private String retry;

    @SerializedName("no_internet")
    private String no_internet;

    /**
     * A long key is matched like any other, as one exact string. A payload key that is worded
     * differently leaves this field null.
     */
    @SerializedName("sorry_but_there_is_a_problem_with_the_broadcast_source")
    private String sorry_but_there_is_a_problem_with_the_broadcast_source;

    @SerializedName("cheap")
    private String cheap;

    @SerializedName("unplug")
    private String unplug;

    @SerializedName("still")
    private String still;

    @SerializedName("contact")
    private String contact;

    @SerializedName("check_wifi")
    private String check_wifi;

    @SerializedName("step_1")
    private String step_1;

    @SerializedName("step_2")
    private String step_2;

    @SerializedName("step_3")
    private String step_3;

    @SerializedName("step_4")
    private String step_4;

    @SerializedName("refresh")
    private String refresh;

    /**
     * The capital C makes this key "default_Category". Because matching is case-sensitive,
     * "default_category" would not fill it.
     */
    @SerializedName("default_Category")
    private String default_Category;

    @SerializedName("no_channels")
    private String no_channels;

    @SerializedName("no_movies")
    private String no_movies;

    @SerializedName("no_series")
    private String no_series;

    @SerializedName("pin_incorrect")
    private String pin_incorrect;

    @SerializedName("select_playlist")
    private String select_playlist;

    @SerializedName("exit")
    private String exit;

    @SerializedName("select_theme")
    private String select_theme;

    @SerializedName("switch_server")
    private String switch_server;

    @SerializedName("exit_app")
    private String exit_app;

    @SerializedName("no_subtitle")
    private String no_subtitle;

    @SerializedName("epg_downloaded")
    private String epg_downloaded;

    @SerializedName("screen_ratio")
    private String screen_ratio;

    @SerializedName("player_option")
    private String player_option;

    @SerializedName("external_player")
    private String external_player;

    @SerializedName("disable")
    private String disable;

    @SerializedName("want_external_player")
    private String want_external_player;

    @SerializedName("no_audio")
    private String no_audio;

    @SerializedName("install_external_player")
    private String install_external_player;

    @SerializedName("mx_player")
    private String mx_player;

    @SerializedName("vlc_player")
    private String vlc_player;

    @SerializedName("search")
    private String search;

    @SerializedName("favorite")
    private String favorite;

    @SerializedName("parent_control")
    private String parent_control;

    @SerializedName("tv_guide")
    private String tv_guide;

    @SerializedName("select_categories_you_want_to_hide")
    private String select_categories_you_want_to_hide;

    @SerializedName("string_default")
    private String string_default;

    @SerializedName("sort_a_z")
    private String sort_a_z;

    @SerializedName("sort_z_a")
    private String sort_z_a;

    @SerializedName("ignore")
    private String ignore;

    private String remove_lock;

    /**
     * Same as remove_lock: the key comes from the field name, so renaming add_to_lock silently
     * changes which JSON entry fills it.
     */
    private String add_to_lock;

    /**
     * This lower-case key is separate from "Time Format" further down. Two fields, time_format and
     * Time_Format, hold two values that the payload may fill independently.
     */
    @SerializedName("time_format")
    private String time_format;

    @SerializedName("change_theme")
    private String change_theme;

    @SerializedName("user_account")
    private String user_account;

    @SerializedName("hide_vod_category")
    private String hide_vod_category;

    @SerializedName("hide_series_category")
    private String hide_series_category;

    @SerializedName("hide_live_category")
    private String hide_live_category;

    @SerializedName("change_playlist")
    private String change_playlist;

    @SerializedName("request_download")
    private String request_download;

    @SerializedName("director")
    private String director;
    @SerializedName("cast")
    private String cast;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("publish_date")
    private String publish_date;

    @SerializedName("select_all")
    private String select_all;

    @SerializedName("select_live_sort")
    private String select_live_sort;

    @SerializedName("live_sort")
    private String live_sort;

    @SerializedName("audio_track")
    private String audio_track;

    @SerializedName("download")
    private String download;

    @SerializedName("update_data")
    private String update_data;

    @SerializedName("download_epg")
    private String download_epg;

    @SerializedName("refresh_playlist")
    private String refresh_playlist;

    @SerializedName("audio_delay")
    private String audio_delay;

    @SerializedName("rating")
    private String rating;

    @SerializedName("season")
    private String season;

    @SerializedName("plot")
    private String plot;

    @SerializedName("series")
    private String series;

    @SerializedName("cancel")
    private String cancel;

    @SerializedName("enter_movie_name_to_search")
    private String enter_movie_name_to_search;

    @SerializedName("enter_series_name_to_search")
    private String enter_series_name_to_search;

    @SerializedName("vpn")
    private String vpn;

    @SerializedName("catch_up")
    private String catch_up;

    @SerializedName("here")
    private String here;

    @SerializedName("login")
    private String login;

    @SerializedName("unfavorite")
    private String unfavorite;

    @SerializedName("extend")
    private String extend;

    @SerializedName("delete_portal")
    private String delete_portal;

    @SerializedName("live_tv")
    private String live_tv;

    @SerializedName("movies")
    private String movies;

    @SerializedName("featured_series")
    private String featured_series;

    @SerializedName("featured_movies")
    private String featured_movies;

    @SerializedName("featured_live_tv")
    private String featured_live_tv;

    @SerializedName("radio")
    private String radio;

    @SerializedName("portals")
    private String portals;

    @SerializedName("settings")
    private String settings;

    @SerializedName("sports_guide")
    private String sports_guide;

    @SerializedName("clear_all")
    private String clear_all;

    @SerializedName("it")
    private String it;

    @SerializedName("tr")
    private String tr;

    @SerializedName("bg")
    private String bg;

    @SerializedName("in")
    private String in;

    @SerializedName("nl")
    private String nl;

    @SerializedName("sk")
    private String sk;

    @SerializedName("es")
    private String es;

    @SerializedName("pt")
    private String pt;

    @SerializedName("sl")
    private String sl;

    @SerializedName("ua")
    private String ua;

    @SerializedName("pl")
    private String pl;

    /**
     * The key is a full sentence with a slash, and the field uses a short name. Only the
     * annotation string matters when matching the JSON.
     */
    @SerializedName("Enable Up/Down Keys to Switch Channels")
    private String enable_up_down_channels;

    /**
     * Kept exactly as the payload spells it. Changing this string to another spelling makes Gson
     * look for a different key, and getSubtitle_txt_color then returns null.
     */
    @SerializedName("Subtitile Text Color")
    private String subtitle_txt_color;

    @SerializedName("Video Brightness")
    private String video_brightness;

    @SerializedName("End of Video")
    private String End_of_video;

    /**
     * Parentheses are plain characters inside the key and must appear in the payload exactly as
     * written, including the lack of a space before "(OSD)".
     */
    @SerializedName("Control Panel Display Timeout(OSD)")
    private String Control_panel_Display_Timeout;

    @SerializedName("Subtitle Text Size")
    private String subtitle_text_size;
    @SerializedName("Time Format")
    private String Time_Format;
    @SerializedName("Show Watched Indicator")
    private String Show_Watched_indicator;
    @SerializedName("Show Ratings")
    private String Show_Ratings;
    @SerializedName("Legal Notice")
    private String legal_notice;
    @SerializedName("server_portal_expiry_date")
    private String server_portal_expiry_date;
    /**
     * The key is entirely upper case, so "Sort Groups" or "sort_groups" in the payload would not
     * fill this field. The same holds for "EDIT GROUPS" below.
     */
    @SerializedName("SORT GROUPS")
    private String SORT_GROUPS;
    @SerializedName("EDIT GROUPS")
    private String EDIT_GROUPS;

    /**
     * Returns the field with no default: null when the payload had no "unfavorite" key or gave it
     * as JSON null. Every getter below works the same way, with no lookup or formatting.
     */
    public String getUnfavorite() {
        return unfavorite;
    }

    public String getDelete_portal() {
        return delete_portal;
    }

    public String getExtend() {
        return extend;
    }

    public String getPlaylist_code() {
        return playlist_code;
    }

    public String getSort_Favourite_Channel() {
        return Sort_Favourite_Channel;
    }

    public String getRemove_Selected() {
        return Remove_Selected;
    }

    public String getRemove_All() {
        return Remove_All;
    }

    public String getPlaylist_paragraph() {
        return playlist_paragraph;
    }

    public String getPress_back_button_to_save() {
        return press_back_button_to_save;
    }

    public String getAgree() {
        return Agree;
    }

    public String getDisagree() {
        return Disagree;
    }

    public String getUnlock_Portal() {
        return Unlock_Portal;
    }

    /**
     * Reads the field filled from "Reload Portal", not from "reload_portal"; getReload_portal
     * below returns the other value.
     */
    public String getReload_Portal() {
        return Reload_Portal;
    }

    public String getDefault_Portal() {
        return Default_Portal;
    }

    /**
     * Returns the value of the capitalised "Version" key. Gson never calls getters, so the getter
     * names here have no effect on parsing or on output.
     */
    public String getVersion() {
        return Version;
    }

    /**
     * Returns what the "Logout" key supplied. The lower-case field name does not change which key
     * that is.
     */
    public String getLogout() {
        return logout;
    }

    public String getBuy_Pro_version() {
        return Buy_Pro_version;
    }

    public String getRegister_With_Mobile_Phone() {
        return Register_With_Mobile_Phone;
    }

    public String getCustomer_Support() {
        return Customer_Support;
    }

    /**
     * Returns the value parsed under "Subtitile Text Color". A payload that uses any other
     * spelling of that key leaves this getter returning null.
     */
    public String getSubtitle_txt_color() {
        return subtitle_txt_color;
    }

    public String getVideo_brightness() {
        return video_brightness;
    }

    public String getEnd_of_video() {
        return End_of_video;
    }

    public String getControl_panel_Display_Timeout() {
        return Control_panel_Display_Timeout;
    }

    public String getSubtitle_text_size() {
        return subtitle_text_size;
    }

    /**
     * Returns the value of "Enable Up/Down Keys to Switch Channels". The getter name follows the
     * short field name, not the key.
     */
    public String getEnable_up_down_channels() {
        return enable_up_down_channels;
    }

    /**
     * This differs from getTime_format only by the case of one letter. This one reads the "Time
     * Format" key, so calling the wrong one returns the other entry, which may be null.
     */
    public String getTime_Format() {
        return Time_Format;
    }

    public String getShow_Watched_indicator() {
        return Show_Watched_indicator;
    }

    public String getShow_Ratings() {
        return Show_Ratings;
    }

    public String getScan_qr_code() {
        return scan_qr_code;
    }

    public String getDevice_info() {
        return device_info;
    }
    public String getContact_us() {
        return contact_us;
    }
    public String getLegal_notice() {
        return legal_notice;
    }

    public String getVideo_play_setting() {
        return video_play_setting;
    }

    public String getServer_portal_expiry_date() {
        return server_portal_expiry_date;
    }

    /**
     * Returns the value of the all-capitals "SORT GROUPS" key; getEDIT_GROUPS below reads its
     * sibling key.
     */
    public String getSORT_GROUPS() {
        return SORT_GROUPS;
    }

    public String getEDIT_GROUPS() {
        return EDIT_GROUPS;
    }

    public String getEPG() {
        return EPG;
    }

    public String getMENU() {
        return MENU;
    }

    public String getPress_To_Reload() {
        return Press_To_Reload;
    }

    public String getExpiry_Date() {
        return Expiry_Date;
    }

    public String getPortals() {
        return portals;
    }

    public String getRadio() {
        return radio;
    }

    public String getPackage_Name() {
        return Package_Name;
    }

    public String getDevice_ID() {
        return Device_ID;
    }

    public String getActivation_Code() {
        return Activation_Code;
    }

    public String getTerms_Conditions() {
        return Terms_Conditions;
    }


    public String getResume() {
        return resume;
    }

    public String getResume_video() {
        return resume_video;
    }

    /**
     * Returns whatever the exactly spelled key held. Nothing here maps alternative spellings onto
     * it.
     */
    public String getResume_plyaback_from_ast_position() {
        return resume_plyaback_from_ast_position;
    }

    /**
     * Returns one phrase of a pair; getPortals_or_to_renew_your_account_at returns the other. The
     * class does no concatenation.
     */
    public String getUse_following_information_to_upload_your() {
        return Use_following_information_to_upload_your;
    }

    public String getPortals_or_to_renew_your_account_at() {
        return Portals_or_to_renew_your_account_at;
    }

    public String getStart_over() {
        return start_over;
    }
    public String getFr() {
        return fr;
    }

    public String getGr() {
        return gr;
    }

    public String getSa() {
        return sa;
    }
    /**
     * Returns the raw value of the "de" key as Gson parsed it.
     */
    public String getDe() {
        return de;
    }

    public String getZh() {
        return zh;
    }

    public String getUpdate_now() {
        return update_now;
    }

    public String getChange_language() {
        return change_language;
    }

    public String getEn() {
        return en;
    }

    public String getSkip() {
        return skip;
    }

    public String getWould_you_like_to_reload_portal() {
        return would_you_like_to_reload_portal;
    }

    public String getNew_software_update_available() {
        return new_software_update_available;
    }

    /**
     * The getter name keeps the field's leading underscore instead of the get-plus-capital
     * pattern. Gson reads fields directly, so this naming does not affect how the value is parsed.
     */
    public String get_24_hour_format() {
        return _24_hour_format;
    }

    public String get_12_hour_format() {
        return _12_hour_format;
    }

    /**
     * Reads the lower-case "reload_portal" key, which is distinct from the one read by
     * getReload_Portal.
     */
    public String getReload_portal() {
        return reload_portal;
    }

    public String getConfirm_password() {
        return confirm_password;
    }

    public String getNet_pass() {
        return net_pass;
    }

    public String getParent_pass() {
        return parent_pass;
    }

    public String getSelect_menu() {
        return select_menu;
    }

    public String getLength() {
        return length;
    }

    public String getTrailer() { return trailer; }

    public String getPlay() {
        return play;
    }

    public String getAge() {
        return age;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getDemo_days() {
        return demo_days;
    }

    public String getMac_not_registered() {
        return mac_not_registered;
    }

    public String getPls_paid() {
        return pls_paid;
    }

    public String getTrial_be_ended() {
        return trial_be_ended;
    }

    public String getAccount_ended() {
        return account_ended;
    }

    public String getTrial_ended() {
        return trial_ended;
    }

    public String getAccount_expired() {
        return account_expired;
    }

    public String getNetwork_error() {
        return network_error;
    }

    public String getUser_incorrect() {
        return user_incorrect;
    }

    public String getAdd_correct_alert() {
        return add_correct_alert;
    }

    public String getWatch_season() {
        return watch_season;
    }

    public String getNo_episode() {
        return no_episode;
    }

    public String getOrder_by_rating() {
        return order_by_rating;
    }

    public String getOrder_by_genre() {
        return order_by_genre;
    }

    public String getOrder_by_added() {
        return order_by_added;
    }

    public String getOrder_by_number() {
        return order_by_number;
    }

    public String getNo_trailer() {
        return no_trailer;
    }

    public String getAdded_movie() {
        return added_movie;
    }

    public String getRemoved_movie() {
        return removed_movie;
    }

    public String getNo_subtitle() {
        return no_subtitle;
    }

    public String getWant_external_player() {
        return want_external_player;
    }

    public String getNo_audio() {
        return no_audio;
    }

    public String getInstall_external_player() {
        return install_external_player;
    }

    public String getVlc_player() {
        return vlc_player;
    }

    public String getMx_player() {
        return mx_player;
    }

    public String getDisable() {
        return disable;
    }

    public String getPlayer_option() {
        return player_option;
    }

    public String getSort_z_a() {
        return sort_z_a;
    }

    public String getString_default() {
        return string_default;
    }

    public String getSort_a_z() {
        return sort_a_z;
    }

    public String getSelect_live_sort() {
        return select_live_sort;
    }

    public String getSelect_playlist() {
        return select_playlist;
    }

    public String getExit() {
        return exit;
    }

    public String getSelect_theme() {
        return select_theme;
    }

    public String getNo() {
        return no;
    }

    public String getSwitch_server() {
        return switch_server;
    }

    public String getExit_app() {
        return exit_app;
    }

    public String getEpg_downloaded() {
        return epg_downloaded;
    }

    public String getPin_incorrect() {
        return pin_incorrect;
    }

    public String getNo_series() {
        return no_series;
    }

    public String getNo_movies() {
        return no_movies;
    }

    public String getNo_channels() {
        return no_channels;
    }

    public String getAudio_delay() {
        return audio_delay;
    }

    public String getAudio_track() {
        return audio_track;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getScreen_ratio() {
        return screen_ratio;
    }

    public String getLive_sort() {
        return live_sort;
    }

    /**
     * Reads the lower-case "time_format" key; getTime_Format reads the separate "Time Format" key.
     */
    public String getTime_format() {
        return time_format;
    }

    public String getChange_theme() {
        return change_theme;
    }

    public String getUser_account() {
        return user_account;
    }

    public String getHide_vod_category() {
        return hide_vod_category;
    }

    public String getHide_series_category() {
        return hide_series_category;
    }

    public String getExternal_player() {
        return external_player;
    }

    public String getHide_live_category() {
        return hide_live_category;
    }

    public String getChange_playlist() {
        return change_playlist;
    }

    public String getParent_control() {
        return parent_control;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getLive_tv() {
        return live_tv;
    }
    public String getRefresh_playlist() {
        return refresh_playlist;
    }

    public String getDownload_epg() {
        return download_epg;
    }
    public String getSettings() {
        return settings;
    }

    public String getMovies() {
        return movies;
    }

    public String getSports_guide() {
        return sports_guide;
    }

    public String getSearch() {
        return search;
    }

    public String getOverview() { return overview; }

    public String getSeason() {
        return season;
    }

    public String getRefresh() {
        return refresh;
    }

    public String getDefault_Category() {
        return default_Category;
    }

    public String getNo_information() {
        return no_information;
    }

    public String getCancel() {
        return cancel;
    }

    public String getBack() {
        return back;
    }
    public String getWatch_trailer() {
        return watch_trailer;
    }

    public String getWatch_movie() {
        return watch_movie;
    }

    public String getAdd_to_favorite() {
        return add_to_favorite;
    }

    public String getRemove_favorites() {
        return remove_favorites;
    }

    /**
     * Returns the value of the unannotated field, found under the JSON key "add_to_lock" only
     * while Gson uses its default naming.
     */
    public String getAdd_to_lock() {
        return add_to_lock;
    }

    /**
     * Same rule as getAdd_to_lock: the value comes from the key "remove_lock" under default
     * naming, and it is null if that key is absent.
     */
    public String getRemove_lock() {
        return remove_lock;
    }

    public String getLogin() {
        return login;
    }

    public String getHere() {
        return here;
    }

    public String getVpn() {
        return vpn;
    }

    public String getCatch_up() {
        return catch_up;
    }

    public String getIgnore() {
        return ignore;
    }

    public String getClear_all() {
        return clear_all;
    }

    public String getSelect_categories_you_want_to_hide() {
        return select_categories_you_want_to_hide;
    }

    public String getOk() {
        return ok;
    }

    public String getSelect_all() {
        return select_all;
    }

    public String getDirector() {
        return director;
    }
    public String getPublish_date() {
        return publish_date;
    }

    public String getCast() {
        return cast;
    }

    public String getRating() {
        return rating;
    }

    public String getGenre() {
        return genre;
    }

    public String getPlot() {
        return plot;
    }

    public String getSeries() {
        return series;
    }
    public String getGo() {
        return go;
    }

    public String getEnter_movie_name_to_search() {
        return enter_movie_name_to_search;
    }

    public String getEnter_series_name_to_search() {
        return enter_series_name_to_search;
    }

    public String getRequest_download() {
        return request_download;
    }

    public String getDownload() {
        return download;
    }

    public String getUpdate_data() {
        return update_data;
    }

    public String getTv_guide() {
        return tv_guide;
    }

    /**
     * Returns the value of the long key unchanged, or null if the payload worded the key
     * differently.
     */
    public String getSorry_but_there_is_a_problem_with_the_broadcast_source() {
        return sorry_but_there_is_a_problem_with_the_broadcast_source;
    }

    public String getCheap() {
        return cheap;
    }

    public String getThis_is_test_description() {
        return this_is_test_description;
    }

    public String getStep_4() {
        return step_4;
    }

    public String getStill() {
        return still;
    }

    public String getContact() {
        return contact;
    }

    public String getCheck_wifi() {
        return check_wifi;
    }

    public String getStep_3() {
        return step_3;
    }

    public String getUnplug() {
        return unplug;
    }

    public String getStep_1() {
        return step_1;
    }

    public String getMore_help() {
        return more_help;
    }

    public String getRetry() {
        return retry;
    }

    public String getStep_2() {
        return step_2;
    }

    public String getNo_internet() {
        return no_internet;
    }

    public String getPassword() {
        return password;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getFeatured_series() {
        return featured_series;
    }

    public String getFeatured_movies() {
        return featured_movies;
    }

    public String getFeatured_live_tv() {
        return featured_live_tv;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getIt() {
        return it;
    }

    public String getTr() {
        return tr;
    }

    public String getBg() {
        return bg;
    }

    public String getIn() {
        return in;
    }

    public String getNl() {
        return nl;
    }

    public String getSk() {
        return sk;
    }

    public String getEs() {
        return es;
    }

    public String getPt() {
        return pt;
    }

    public String getSl() {
        return sl;
    }

    public String getUa() {
        return ua;
    }

    public String getPl() {
        return pl;
    }

    public String getPref_title_misc() {
        return pref_title_misc;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getExpire_date() {
        return expire_date;
    }
    public String getApp_status() {
        return app_status;
    }

    public String getYes() {
        return yes;
    }

    public String getYour_mac_address() {
        // Like every getter in the class, this returns the parsed value or null. No setters exist,
        // so after parsing, callers can only read the values.
        return your_mac_address;
    }
}
