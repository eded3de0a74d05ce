package com.zalrabex.network;

import com.zalrabex.models.LivefullEPG;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Xtream API call for every programme of one stream (action get_simple_data_table).
 */
public interface LiveFullEPG {
    /**
     * streamId is an Integer; Retrofit leaves a null value out of the query string.
     */
    @GET("player_api.php")
    Call<LivefullEPG> getLivefullEpg(@Query("username") String username, @Query("password") String password,
                                     @Query("action") String action, @Query("stream_id") Integer streamId);
}
