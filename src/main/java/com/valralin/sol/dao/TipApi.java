/*
 * Retrofit endpoints for tips. They cover fetching the tip feed and tips by category or series,
 * searching, reading hot keywords and history, deleting history entries, logging tip events, and
 * listing or deleting saved tips. Most responses arrive as raw strings, and only getSearch is
 * parsed, into TipSearchResult. The delete-history and log calls return Observable<Void>, which
 * carries no body.
 */
package com.valralin.sol.dao;

import com.valralin.sol.model.TipSearchResult;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface TipApi {
    @GET("tip")
    Observable<String> getTips();

    @GET("tip/category")
    Observable<String> getTipCategory(@Query("categoryName") String category);

    @GET("tip/series")
    Observable<String> getTipSeries(@Query("seriesId") String seriesId);

    @GET("tip/search")
    Observable<TipSearchResult> getSearch();

    @FormUrlEncoded
    @POST("tip/search")
    Observable<String> search(@Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("tip/search/delete")
    Observable<Void> removeSearchHistory(@Field("keyword") String keyword);

    /**
     * Same path as removeSearchHistory, but sends a removeAll boolean field instead of a keyword.
     */
    @FormUrlEncoded
    @POST("tip/search/delete")
    Observable<Void> removeAllSearchHistory(@Field("removeAll") boolean remove);

    @FormUrlEncoded
    @POST("tip/log")
    Observable<Void> log(@Field("log") String tipJson);

    @GET("tip/repository")
    Observable<String> getTipRepositoryList(@QueryMap Map<String, Long> params);

    @FormUrlEncoded
    @POST("tip/repository/delete")
    Observable<String> deleteTipRepository(@Field("tipIds") String tipIdsJson);
}
