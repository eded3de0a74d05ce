/*
 * Declares one Retrofit GET on player_api.php that sends the four arguments as query parameters;
 * the returned Call does nothing until the caller executes or enqueues it.
 */
package com.zalrabex.network;

import com.zalrabex.models.SeriesModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Xtream series list of one category: player_api.php?username=&password=&action=get_series&category_id=.
 */
public interface SeriesStreamCatApi {
    /**
     * The caller passes the action value itself; nothing here fixes it.
     */
    @GET("player_api.php")
    Call<List<SeriesModel>> getSeriesStreamCat(@Query("username") String user, @Query("password") String password,
                                               @Query("action") String action, @Query("category_id") String categoryId);
}
