/*
 * Background task whose network step returns the season list built by a new LoadSeasonCommand from
 * the app's series items; onPreExecute is empty.
 */
package com.zalrabex.net;

import com.zalrabex.models.SeasonModel;

import java.io.IOException;
import java.util.List;

public class FetchSeasonTask extends NetworkTask<Void, Void, List<SeasonModel>> {
    private LoadSeasonCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<SeasonModel> doNetworkAction() throws IOException {
        command = new LoadSeasonCommand();
        return command.execute();
    }
}
