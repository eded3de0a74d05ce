/*
 * Bundles a live category's id, name, channel list and catch-up count. The constructor sets all
 * four, and the setters replace them one at a time with no checks on any value.
 */
package com.zalrabex.models;

import java.util.List;

/**
 * One live category with its channels; catchable_count is how many of them offer catch-up.
 */
public class FullModel {
    private String category_id;
    private List<EPGChannel> channels;
    private String category_name;
    private int catchable_count;

    /**
     * Keeps the given list object itself, so later changes the caller makes to it show up here
     * too.
     */
    public FullModel(String category_id, List<EPGChannel> channels, String category_name, int catchable_count) {
        this.category_id = category_id;
        this.channels = channels;
        this.category_name = category_name;
        this.catchable_count = catchable_count;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    /**
     * Returns the live list, so callers' changes alter this category.
     */
    public List<EPGChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<EPGChannel> channels) {
        this.channels = channels;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCatchable_count(int catchable_count) {
        this.catchable_count = catchable_count;
    }

    @Override
    public String toString() {
        // Prints the channel count instead of the channels, e.g. channels=12, and the word null
        // when no list is set.
        return "FullModel{" +
                "category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", channels=" + (channels == null ? "null" : channels.size()) +
                ", catchable_count=" + catchable_count +
                '}';
    }
}
