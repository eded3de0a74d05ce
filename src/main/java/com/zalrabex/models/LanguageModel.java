package com.zalrabex.models;

import com.google.gson.annotations.SerializedName;

/**
 * One language offered by the licence panel: its code, its display name and its UI words.
 */
public class LanguageModel {

    /**
     * Language code such as "en", compared ignoring case with Locale.getLanguage().
     */
    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    /**
     * JSON key "words"; a language sent without it leaves this null.
     */
    @SerializedName("words")
    private WordModels wordModel;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public WordModels getWordModel() {
        return wordModel;
    }
}
