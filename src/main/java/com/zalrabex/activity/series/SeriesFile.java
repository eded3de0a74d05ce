package com.zalrabex.activity.series;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One season of a Stalker series as the portal lists it: its name ("Season 2"), the play command
 * of the season, and the episode numbers to pass as "series" to create_link.
 */
public class SeriesFile implements Serializable {
    /**
     * Season label such as "Season 2".
     */
    public String name;
    public String cmd;
    /**
     * Starts empty rather than null, though the public field can still be replaced.
     */
    public List<String> series = new ArrayList<>();

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "SeriesFile{" +
                "name='" + name + '\'' +
                ", cmd='" + cmd + '\'' +
                ", series=" + series +
                '}';
    }
}
