/*
 * Posts a JSON body to the EPG endpoint with Volley and passes the JSON reply, or null on any
 * failure, to the registered listener. setOnGetEpgResultsListener must be called before
 * getEpgData, because both the success path and the failure paths call the listener directly. Each
 * attempt has a 20-second timeout, with Volley's default retry count and backoff.
 */
package com.zalrabex.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalrabex.apps.MyApp;

import org.json.JSONObject;

public class GetEpgData {
    private OnGetEpgResultsListener listener;
    Context context;
    /**
     * Per-attempt timeout in milliseconds, given to DefaultRetryPolicy.
     */
    private int MY_SOCKET_TIMEOUT_MS = 20000;
    /**
     * Address of the EPG API; the time zone is appended.
     */
    public static String EPG_URL = "https://epg-api.example/api/get_epg_data/";


    public GetEpgData(Context context) {
        this.context = context;
    }

    public void getEpgData(JSONObject jsonObject) {
        // A new Volley queue is created on every call and stopped once the call has its answer.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        try {
            JsonObjectRequest epgRequest = new JsonObjectRequest(Request.Method.POST,
                EPG_URL + MyApp.time_zone, jsonObject,
                response -> {

                    // Stops this call's one-off queue, whose single request has now finished.
                    requestQueue.stop();
                    try {
                        Log.e("TAG", "getEpgData: response " + response);
                        // Exceptions thrown by the listener are caught and printed here, so they
                        // do not escape the response callback.
                        listener.onGetEpgResultsData(response);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, (VolleyError error) -> {
                requestQueue.stop();
                // Network errors, timeouts after retries and unparseable replies all reach the
                // listener as null content, the same as a failure while setting up the request.
                listener.onGetEpgResultsData(null);
            });
            epgRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(epgRequest);

        } catch (Exception e) {
            requestQueue.stop();
            listener.onGetEpgResultsData(null);
        }

    }


    public interface OnGetEpgResultsListener {
        void onGetEpgResultsData(JSONObject content);
    }

    public void setOnGetEpgResultsListener(OnGetEpgResultsListener listener) {
        this.listener = listener;
    }

}
