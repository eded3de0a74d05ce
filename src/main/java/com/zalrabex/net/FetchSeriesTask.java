/*
 * Background task whose network step returns series models grouping seasons, built by a new
 * LoadSeriesCommand each run; onPreExecute is empty.
 */
package com.zalrabex.net;

import com.zalrabex.models.SeriesModel;

import java.io.IOException;
import java.util.List;

public class FetchSeriesTask extends NetworkTask<Void, Void, List<SeriesModel>> {
    private LoadSeriesCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<SeriesModel> doNetworkAction() throws IOException {
        command = new LoadSeriesCommand();
        return command.execute();
    }
}
