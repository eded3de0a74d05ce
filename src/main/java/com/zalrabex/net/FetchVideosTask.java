/*
 * Background task whose network step returns category models from a LoadVideosCommand created anew
 * on every run; onPreExecute does nothing.
 */
package com.zalrabex.net;

import com.zalrabex.models.CategoryModel;

import java.io.IOException;
import java.util.List;

public class FetchVideosTask extends NetworkTask<Void, Void, List<CategoryModel>> {
    private LoadVideosCommand command;
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<CategoryModel> doNetworkAction() throws IOException {
        command=new LoadVideosCommand();
        return command.execute();
    }
}
