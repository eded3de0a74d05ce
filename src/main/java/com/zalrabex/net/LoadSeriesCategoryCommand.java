package com.zalrabex.net;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.SeriesModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Groups series by their own category name, sorted alphabetically.
 */
public class LoadSeriesCategoryCommand {
    private HashMap<String, List<SeriesModel>> generoHashMap = new HashMap<>();

    public ArrayList<CategoryModel> execute() throws IOException {
        MyApp app = MyApp.getInstance();
        ArrayList<CategoryModel> seriesModels = new ArrayList<>();
        ArrayList<SeriesModel> seasonModels = new ArrayList<>();
        for (SeriesModel item : app.getSeriesItems()) {
            SeriesModel seasonModel = item;
            if (seasonModel != null) {
                addVodToGenero(seasonModel);
            }
        }
        String default_category = MyApp.getAppResources().getString(R.string.default_Category);
        for (String categoryName : new TreeSet<>(this.generoHashMap.keySet())) {
            CategoryModel seriesModel = new CategoryModel("id", "name", "url");
            // This replacement is discarded, because the raw key overwrites the name below.
            String category_name = categoryName.equals("Misc") ? default_category : categoryName;
            seriesModel.setName(category_name);
            seriesModel.setSeriesModels(this.generoHashMap.get(categoryName));
            seriesModel.setName(categoryName);
            seriesModels.add(seriesModel);
        }

        return seriesModels;
    }

    private void addVodToGenero(SeriesModel seasonModel) {
        // A null category name is a valid HashMap key, but it would fail in the TreeSet sort.
        List<SeriesModel> seriesModels = this.generoHashMap.get(seasonModel.getCategory_name());
        if (seriesModels == null) {
            seriesModels = new ArrayList<>();
        }
        seriesModels.add(seasonModel);
        this.generoHashMap.put(seasonModel.getCategory_name(), seriesModels);
    }

}
