/*
 * Background task that stores a server URL and parameters at construction. Its network step hands
 * them to a new LoadM3UItemsCommand and returns the playlist entries that command parses from the
 * downloaded or cached file.
 */
package com.zalrabex.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m3u.iptv.parser.M3UItem;

import org.apache.http.NameValuePair;

public class FetchM3uItemsTask extends NetworkTask<Void, Void, List<M3UItem>> {
    private String urlServer;
    private ArrayList<NameValuePair> params;
    private LoadM3UItemsCommand command;

    public FetchM3uItemsTask(String urlServer, ArrayList<NameValuePair> params) {
        this.urlServer = urlServer;
        this.params = params;
    }

    @Override
    protected List<M3UItem> doNetworkAction() throws IOException {
        command = new LoadM3UItemsCommand(urlServer, params);
        return command.execute();
    }
}
