/*
 * Retrofit calls that list saved reports and delete several at once.
 */
package com.valralin.sol.dao;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ReportRepositoryApi {
    /**
     * Each map entry becomes a query parameter with a Long value.
     */
    @GET("report_repository")
    Observable<String> getReportRepositoryList(@QueryMap Map<String, Long> params);

    /**
     * All ids travel in one reportIds form field, so the caller joins them into a single string
     * first.
     */
    @FormUrlEncoded
    @POST("report_repository/delete")
    Observable<String> deleteReportRepository(@Field("reportIds") String reportIdsJson);
}
