/*
 * Groups the app's non-null series models by category name and returns one category model per
 * distinct name, in sorted name order. The grouping map is an instance field filled by execute, so
 * each run uses a new instance, as FetchSeriesCategoryTask provides.
 */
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

public class LoadSeriesCategoryCommand {
    private HashMap<String, List<SeriesModel>> categoryHashMap = new HashMap<>();

    public ArrayList<CategoryModel> execute() throws IOException {
        MyApp app = MyApp.getInstance();
        ArrayList<CategoryModel> categoryModels = new ArrayList<>();
        for (SeriesModel seriesModel : app.getSeriesItems()) {
            if (seriesModel != null) {
                addToCategory(seriesModel);
            }
        }
        String default_category = MyApp.getAppResources().getString(R.string.default_Category);
        // Sorting the key set orders categories as case-sensitive text, with uppercase-initial
        // names before lowercase ones.
        for (String categoryName : new TreeSet<>(this.categoryHashMap.keySet())) {
            CategoryModel categoryModel = new CategoryModel("id", "name", "url");
            String category_name = categoryName.equals("Misc") ? default_category : categoryName;
            categoryModel.setName(category_name);
            categoryModel.setSeriesModels(this.categoryHashMap.get(categoryName));
            categoryModel.setName(categoryName);
            categoryModels.add(categoryModel);
        }

        return categoryModels;
    }

    private void addToCategory(SeriesModel seriesModel) {
        // The lookup is exact and case-sensitive, unlike the channel grouping, so "Drama" and
        // "drama" become separate categories.
        List<SeriesModel> seriesModels = this.categoryHashMap.get(seriesModel.getCategory_name());
        if (seriesModels == null) {
            seriesModels = new ArrayList<>();
        }
        seriesModels.add(seriesModel);
        this.categoryHashMap.put(seriesModel.getCategory_name(), seriesModels);
    }

}
