/*
 * Background task whose network step returns series grouped by category, built by a new
 * LoadSeriesCategoryCommand on every run; onPreExecute is empty.
 */
package com.zalrabex.net;

import com.zalrabex.models.CategoryModel;

import java.io.IOException;
import java.util.List;

public class FetchSeriesCategoryTask extends NetworkTask<Void, Void, List<CategoryModel>> {
    private LoadSeriesCategoryCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<CategoryModel> doNetworkAction() throws IOException {
        command = new LoadSeriesCategoryCommand();
        return command.execute();
    }
}
