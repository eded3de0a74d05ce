package com.zalrabex.activity.series;

/**
 * The "info" object of an Xtream get_series_info answer; SeasonActivity keeps its name.
 */
public class Info {
    /**
     * Null until setName is called.
     */
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
