/*
 * Groups the app's season models into series by the part of each season name before its season
 * tag, and returns one series model per group in sorted key order. Each series takes its category
 * name from its first season. Seasons whose names have no tag share the empty key, which sorts
 * first. Only a key equal to "Misc" is renamed to the default category.
 */
package com.zalrabex.net;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.SeasonModel;
import com.zalrabex.models.SeriesModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class LoadSeriesCommand {
    private HashMap<String, List<SeasonModel>> seriesHashMap = new HashMap<>();

    public ArrayList<SeriesModel> execute() throws IOException {
        MyApp app = MyApp.getInstance();
        ArrayList<SeriesModel> seriesModels = new ArrayList<>();
        for (SeasonModel seasonModel : app.getSeasonItems()) {
            if (seasonModel != null) {
                addToSeries(seasonModel);
            }
        }
        String default_category = MyApp.getAppResources().getString(R.string.default_Category);
        for (String seriesKey : new TreeSet<>(this.seriesHashMap.keySet())) {
            SeriesModel seriesModel = new SeriesModel();
            String series_name = seriesKey.equals("Misc") ? default_category : seriesKey;
            seriesModel.setName(series_name);
            seriesModel.setSeasonModels(this.seriesHashMap.get(seriesKey));
            // get(0) always finds a season, because every group is created by adding one.
            seriesModel.setCategory_name(seriesModel.getSeasonModels().get(0).getCategory_name());
            seriesModels.add(seriesModel);
        }

        return seriesModels;
    }

    // Groups seasons by the name prefix before the season tag (e.g. "S01")
    private void addToSeries(SeasonModel seasonModel) {
        String[] strings = seasonModel.getName().split(" ");
        String seriesKey = "";
        for (String str : strings) {
            // Only whole tokens of S plus two digits match. When several appear, the last one
            // found sets the key.
            if (str.matches("S\\d{2}")) {
                // For "Show S01" the key is "Show". Names with no tag group under "".
                seriesKey = seasonModel.getName().split(str)[0].trim();
            }
        }
        // A new key starts a new list. For an existing key, put stores the same list again.
        List<SeasonModel> seasonModels = this.seriesHashMap.get(seriesKey);
        if (seasonModels == null) {
            seasonModels = new ArrayList<>();
        }
        seasonModels.add(seasonModel);
        this.seriesHashMap.put(seriesKey, seasonModels);
    }

}
