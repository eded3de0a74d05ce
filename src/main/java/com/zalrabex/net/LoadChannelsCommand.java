/*
 * Turns the app's live M3U items into EPG channels, numbers them, derives a stream id from each
 * URL and groups them into category models. It also writes shared state: it resets
 * MyApp.epgChannels to an empty list, sets MyApp.allChannels, stores the first channel's URL as
 * the playlist URL, and may set Constants.xxx_category_id. Grouping lives in the instance field
 * categoryHashMap, which execute fills and never clears, so each run needs a fresh instance, as
 * FetchChannelsTask provides. A second pass over the sorted groups names each category and sets
 * the channels' category name, lock flag and archive flag.
 */
package com.zalrabex.net;

import com.zalrabex.R;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.FullModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import m3u.iptv.parser.M3UItem;

public class LoadChannelsCommand {

    private HashMap<String, List<EPGChannel>> categoryHashMap = new HashMap<>();
    ArrayList<FullModel> categories;
    /**
     * Cleared after the first parsed channel, so only that channel's URL becomes the playlist URL.
     */
    boolean isFirstChannel = true;

    public ArrayList<FullModel> execute() {
        MyApp app = MyApp.getInstance();
        List<EPGChannel> allLiveChannel = new ArrayList<>();
        categories = new ArrayList<>();
        MyApp.epgChannels = new ArrayList<>();
        int id = 0;
        for (M3UItem item : app.getM3UChannelsItems()) {
            EPGChannel itemChannel = EPGChannel.fromM3UItem(item);
            if (itemChannel != null) {
                if (isFirstChannel){
                    Constants.setPlayListUrl(itemChannel.getUrl());
                    isFirstChannel = false;
                }
                int streamId;
                try {
                    if (itemChannel.getUrl().contains("live")) {
                        String url = itemChannel.getUrl();
                        String[] strings = url.split("/");
                        String stream_url = strings[6];
                        if (!stream_url.contains("."))
                            streamId = Integer.parseInt(stream_url);
                        else
                            streamId = Integer.parseInt(stream_url.split("\\.")[0]);
                    } else {
                        streamId = Integer.parseInt(itemChannel.getUrl().split("/")[5]);
                    }
                }catch (Exception e){
                    streamId = 0;
                }
                itemChannel.setStream_id(String.valueOf(streamId));
                allLiveChannel.add(itemChannel);
                // id is incremented before use, so channel numbers start at 1 and follow playlist
                // order among the items that parsed.
                id++;
                itemChannel.setNum(String.valueOf(id));
                addChannelToCategory(itemChannel);
            }
        }
        MyApp.allChannels = allLiveChannel;
        int cat_id = 0;
        String default_category = MyApp.getAppResources().getString(R.string.default_Category);
        // The TreeSet copy sorts keys by their timestamp prefix. Timestamps of equal length sort
        // as text in numeric order, so categories come out in the order they were first seen, and
        // ties within one millisecond are broken by name.
        for (String categoryKey : new TreeSet<>(this.categoryHashMap.keySet())) {
            FullModel categoryModel = new FullModel("-1", new ArrayList<>(), "category", 0);
            // Keys are "<time>!@#%<name>"; the name part is the category name.
            String category_name = getCategoryNameFromKey(categoryKey).equals("Misc") ? default_category : getCategoryNameFromKey(categoryKey);
            categoryModel.setCategory_name(category_name);
            // Category ids count from 0 in sorted key order.
            categoryModel.setCategory_id(String.valueOf(cat_id++));
            categoryModel.setChannels(this.categoryHashMap.get(categoryKey));
            int catchable_count = 0;
            // Recomputes each channel's stream id with the same URL rules as the first pass.
            for (EPGChannel channel : categoryModel.getChannels()) {
                int streamId;
                try {
                    if (channel.getUrl().contains("live")) {
                        String url = channel.getUrl();
                        String[] strings = url.split("/");
                        String stream_url = strings[6];
                        if (!stream_url.contains("."))
                            streamId = Integer.parseInt(stream_url);
                        else
                            streamId = Integer.parseInt(stream_url.split("\\.")[0]);
                    } else {
                        streamId = Integer.parseInt(channel.getUrl().split("/")[5]);
                    }
                }catch (Exception e){
                    streamId = 0;
                }
                channel.setStream_id(String.valueOf(streamId));
                channel.setCategory_name(categoryModel.getCategory_name());
                // The match is case-insensitive on the displayed name, which may be the default
                // category text. When several categories match, Constants.xxx_category_id ends up
                // holding the id of the last one.
                if (categoryModel.getCategory_name().toLowerCase().contains("adult") || categoryModel.getCategory_name().toLowerCase().contains("xxx") || categoryModel.getCategory_name().toLowerCase().contains("pron")){
                    channel.setIs_locked(true);
                    Constants.xxx_category_id = categoryModel.getCategory_id();
                }
                // A non-empty channel id counts as archive support: tv_archive becomes "1" and the
                // channel adds to the category's catchable_count.
                if (channel.getId() != null && !channel.getId().isEmpty()){
                    channel.setTv_archive("1");
                    catchable_count++;
                }
            }
            categoryModel.setCatchable_count(catchable_count);
            categories.add(categoryModel);
        }
        return categories;
    }

    // Keys have the form "<creation time>!@#%<category name>"
    private void addChannelToCategory(EPGChannel channel) {
        // When no group matches, the new key uses the current time and this channel's spelling of
        // the name. Later channels whose names differ only in case then join that group.
        String categoryKey = getKeyFromCategoryName(channel.getCategory_name());
        List<EPGChannel> channels = this.categoryHashMap.get(categoryKey);
        if (channels == null) {
            categoryKey = new Date().getTime() + "!@#%" + channel.getCategory_name();
            channels = new ArrayList<>();
        }
        channels.add(channel);
        this.categoryHashMap.put(categoryKey, channels);
    }

    private String getKeyFromCategoryName(String categoryName) {
        // For each added channel this scans a sorted copy of the keys and returns the first
        // case-insensitive name match, or null when the name is new.
        TreeSet<String> keys = new TreeSet<>(this.categoryHashMap.keySet());
        for (String key : keys) {
            String keyName = getCategoryNameFromKey(key);
            if (keyName.equalsIgnoreCase(categoryName)) {
                return key;
            }
        }

        return null;
    }

    private String getCategoryNameFromKey(String key) {
        // The separator has no regex metacharacters, so split matches it literally, and index 1 is
        // the name part.
        return key.split("!@#%")[1];
    }

}
