/*
 * Downloads a URL to a local file on a background thread and reports the outcome to a listener,
 * together with the request code given at construction. doInBackground streams the response body
 * to the file in 1 KB chunks and returns "success", or null if any I/O step fails. onPostExecute
 * then calls the listener on the main thread, so the listener must be set before execute.
 */
package com.zalrabex.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetXmlAsyncTask extends AsyncTask<String, Void, String> {

    private Context context;
    private OnGetXmlResultsListener listener;
    /**
     * Returned unchanged with each result, so a listener shared by several tasks can tell their
     * downloads apart.
     */
    private int request_code = 0;

    public GetXmlAsyncTask(Context context, int request_code) {
        this.context = context;
        this.request_code = request_code;
    }

    public interface OnGetXmlResultsListener {
        void onGetXmlResultsData(String content, int request_code);
    }

    public void setOnGetXmlResultsListener(OnGetXmlResultsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    // strings[0] is the source URL, strings[1] the local file path to write to
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected String doInBackground(String... strings) {

        try {

            URL url = new URL(strings[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            InputStream input = connection.getInputStream();
            byte[] buffer = new byte[1024];
            OutputStream output = new BufferedOutputStream(new FileOutputStream(strings[1]));
            int length;
            // read returns -1 at end of stream. Only the bytes actually read are written, so a
            // short final chunk carries no leftover buffer data.
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }

            output.close();
            input.close();
            connection.disconnect();

            return "success";
        } catch (IOException ignored) {

        }
        return null;
    }

    @Override
    protected void onPostExecute(String content) {
        listener.onGetXmlResultsData(content, request_code);
    }
}
