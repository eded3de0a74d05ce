/*
 * Turns the cached M3U video items into movie categories. Each item becomes a MovieModel, and the
 * movies are bucketed by category name in categoryHashMap. One CategoryModel per name is then
 * built in sorted order with a running numeric id. The bucket named Misc is shown under the app's
 * default category text.
 */
package com.zalrabex.net;

import com.zalrabex.R;
import com.zalrabex.apps.MyApp;
import com.zalrabex.models.CategoryModel;
import com.zalrabex.models.MovieModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import m3u.iptv.parser.M3UItem;

/**
 * Groups the cached M3U movie items by their group title, sorted alphabetically.
 */
public class LoadVideosCommand {
    /**
     * Maps each category name to its movies, in the order the playlist lists them.
     */
    private HashMap<String, List<MovieModel>> categoryHashMap = new HashMap<>();

    public ArrayList<CategoryModel> execute() throws IOException {
        MyApp app = MyApp.getInstance();
        ArrayList<CategoryModel> categoryModels = new ArrayList<>();
        for (M3UItem item : app.getM3UVideosItems()) {
            MovieModel movieModel = MovieModel.fromM3UItem(item);
            // Items that yield no movie are skipped and create no category.
            if (movieModel != null) {
                addToCategory(movieModel);
            }
        }
        // Ids follow the sorted order, e.g. the names Action, Drama and Misc get ids 0, 1 and 2.
        int cat_id = 0;
        String default_category = MyApp.getAppResources().getString(R.string.default_Category);
        for (String categoryName : new TreeSet<>(this.categoryHashMap.keySet())) {
            // Only the label changes: Misc still sorts by its own name, not by the translated
            // text.
            String category_name = categoryName.equals("Misc") ? default_category : categoryName;
            CategoryModel categoryModel = new CategoryModel(String.valueOf(cat_id++), category_name, "");
            categoryModel.setMovieModels(this.categoryHashMap.get(categoryName));
            categoryModels.add(categoryModel);
        }

        return categoryModels;
    }

    private void addToCategory(MovieModel movieModel) {
        // The list is created on the first movie of a name; putting it back for later movies
        // stores the same list again.
        List<MovieModel> movieModels = this.categoryHashMap.get(movieModel.getCategory_name());
        if (movieModels == null) {
            movieModels = new ArrayList<>();
        }
        movieModels.add(movieModel);
        this.categoryHashMap.put(movieModel.getCategory_name(), movieModels);
    }

}
