package com.zalrabex.models;

import com.google.gson.annotations.SerializedName;

/**
 * One background theme offered by the licence panel: a display name and an image URL.
 */
public class ThemeModel {

    @SerializedName("name")
    private String name;

    /**
     * Background image URL; null when the panel omits the key.
     */
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
