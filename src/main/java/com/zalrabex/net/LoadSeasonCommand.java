/*
 * Builds season models from the app's series M3U items. Each item becomes an episode with a stream
 * id taken from its URL, and episodes are grouped by their title up to the season tag. Groups come
 * out in sorted key order and are numbered from 1; the key "Misc" is shown as the default
 * category, and each season takes its category name from its first episode. The grouping map is an
 * instance field that execute fills, so each run needs a fresh instance, as FetchSeasonTask
 * provides.
 */
package com.zalrabex.net;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.EpisodeModel;
import com.zalrabex.models.SeasonModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import m3u.iptv.parser.M3UItem;

public class LoadSeasonCommand {
    private HashMap<String, List<EpisodeModel>> seasonHashMap = new HashMap<>();

    public ArrayList<SeasonModel> execute() throws IOException {
        MyApp app = MyApp.getInstance();
        ArrayList<SeasonModel> seasonModels = new ArrayList<>();
        for (M3UItem item : app.getM3USeriesItems()) {
            // Declared inside the loop, so each item starts from 0.
            int streamId = 0;
            EpisodeModel episodeModel = EpisodeModel.fromM3UItem(item);
            if (episodeModel != null) {
                if (episodeModel.getUrl().contains("series")) {
                    try {
                        String url = episodeModel.getUrl();
                        String[] strings = url.split("/");
                        String stream_url = strings[6];
                        if (!stream_url.contains("."))
                            streamId = Integer.parseInt(stream_url);
                        else
                            streamId = Integer.parseInt(stream_url.split("\\.")[0]);
                    } catch (Exception e) {
                        streamId = 0;
                    }
                } else {
                    try {
                        streamId = Integer.parseInt(episodeModel.getUrl().split("/")[5]);
                    } catch (Exception e) {
                        // streamId is still 0 here, so the setStream_id call after this branch
                        // stores "0" as well.
                        episodeModel.setStream_id("0");
                    }
                }
                episodeModel.setStream_id(String.valueOf(streamId));
                addToSeason(episodeModel);
            }
        }
        int season_id = 0;
        int streamId = 0;
        String default_category = MyApp.getAppResources().getString(R.string.default_Category);
        for (String seasonKey : new TreeSet<>(this.seasonHashMap.keySet())) {
            SeasonModel seasonModel = new SeasonModel("id", "name", "url");
            String season_name = seasonKey.equals("Misc") ? default_category : seasonKey;
            seasonModel.setName(season_name);
            // Pre-increment numbers seasons from 1. Keys sort as case-sensitive text: "Show S02"
            // comes before "Show S10", and titles starting with an uppercase letter come before
            // lowercase ones.
            seasonModel.setId(String.valueOf(++season_id));
            seasonModel.setEpisodeModels(this.seasonHashMap.get(seasonKey));
            for (EpisodeModel episodeModel : seasonModel.getEpisodeModels()) {
                // streamId is declared outside this loop, so a failed parse resets it to 0 rather
                // than keep the value left from the previous episode.
                if (episodeModel.getUrl().contains("series")){
                    try {
                        String url = episodeModel.getUrl();
                        String[] strings = url.split("/");
                        String stream_url = strings[6];
                        if (!stream_url.contains("."))
                            streamId = Integer.parseInt(stream_url);
                        else
                            streamId = Integer.parseInt(stream_url.split("\\.")[0]);
                    }catch (Exception e){
                        streamId = 0;
                    }
                }else {
                    try {
                        streamId = Integer.parseInt(episodeModel.getUrl().split("/")[5]);
                    }catch (Exception e){
                        episodeModel.setStream_id("0");
                        streamId = 0;
                    }
                }
                episodeModel.setStream_id(String.valueOf(streamId));
            }
            // Every group holds at least one episode, because addToSeason always adds an episode
            // before storing a list, so get(0) always finds one.
            seasonModel.setCategory_name(seasonModel.getEpisodeModels().get(0).getCategory_name());
            seasonModels.add(seasonModel);
        }

        return seasonModels;
    }

    // Groups episodes by the title prefix up to and including the season tag (e.g. "S01")
    private void addToSeason(EpisodeModel episodeModel) {
        // With "Show S01 E02", the key is "Show S01". Titles with no SNN token all share the key
        // "Misc", which execute names with the default category. When several tags appear, the
        // last one wins. split treats the tag as a regex, which is harmless for literal "S\d{2}"
        // text.
        String[] strings = episodeModel.getTitle().split(" ");
        String seasonKey = "Misc";
        for (String str : strings) {
            // matches needs the whole token, so "S01E02" or "S1" does not count as a tag.
            if (str.matches("S\\d{2}")) {
                seasonKey = episodeModel.getTitle().split(str)[0] + str;
            }
        }
        List<EpisodeModel> episodeModels = this.seasonHashMap.get(seasonKey);
        // A new key starts a new list. For an existing key, put just stores the same list
        // reference again.
        if (episodeModels == null) {
            episodeModels = new ArrayList<>();
        }
        episodeModels.add(episodeModel);
        this.seasonHashMap.put(seasonKey, episodeModels);
    }

}
