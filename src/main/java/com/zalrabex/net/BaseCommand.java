/*
 * Holds the server address, request parameters and an Apache HttpClient that subclasses such as
 * LoadM3UItemsCommand receive through the constructor. The base execute returns null, and
 * subclasses override it with their own result type.
 */
package com.zalrabex.net;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;

public class BaseCommand {
    protected String urlServer;
    protected ArrayList<NameValuePair> params;
    protected HttpClient client;
    /**
     * Sixty seconds in milliseconds. Field initializers run before the constructor body, so this
     * value is already set when it is applied to the connect, socket-read and connection-manager
     * timeouts.
     */
    private Integer timeOut = 60000;

    public BaseCommand(String urlServer, ArrayList<NameValuePair> params) {
        client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeOut);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeOut);
        ConnManagerParams.setTimeout(client.getParams(), timeOut);

        this.urlServer = urlServer;
        this.params = params;
    }

    public Object execute() throws IOException, JSONException {
        return null;
    }
}
