package com.zalrabex.network;

import com.zalrabex.models.MovieModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Xtream player_api request for the movies of one category (action get_vod_streams).
 */
public interface MoviesStreamCatApi {
    /**
     * Retrofit leaves a null category_id out of the query string; action is sent as passed.
     */
    @GET("player_api.php")
    Call<List<MovieModel>> getMoviesStreamCat(@Query("username") String username, @Query("password") String password,
                                              @Query("action") String action, @Query("category_id") String category_id);
}
