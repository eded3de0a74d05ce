/*
 * Background task whose network step builds a new LoadChannelsCommand on each run and returns its
 * live-channel categories; onPreExecute does nothing.
 */
package com.zalrabex.net;

import com.zalrabex.models.FullModel;

import java.io.IOException;
import java.util.List;

public class FetchChannelsTask extends NetworkTask<Void, Void, List<FullModel>> {
    private LoadChannelsCommand command;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<FullModel> doNetworkAction() throws IOException {
        command = new LoadChannelsCommand();
        return command.execute();
    }
}
