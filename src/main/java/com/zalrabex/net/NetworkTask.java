package com.zalrabex.net;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * AsyncTask whose background step is doNetworkAction. An IOException there is printed and ends
 * the step with a null result, which onPostExecute then receives.
 */
public abstract class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    protected Result doInBackground(Params... params) {
        try {
            // Only IOException is turned into null; any other exception still ends the task with
            // an error.
            return doNetworkAction();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the AsyncTask background thread, so it must not touch views.
     */
    protected abstract Result doNetworkAction() throws IOException;
}
