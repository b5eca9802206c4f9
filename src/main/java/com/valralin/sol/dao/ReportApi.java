/*
 * Retrofit endpoints for reports. doAnalyze starts an analysis of a report type for a given
 * yourId, and getAnalysisStatus polls its progress; both are parsed into AnalysisStatusWrapper.
 * getSurveyDetail returns the survey as a raw string.
 */
package com.valralin.sol.dao;

import com.valralin.sol.model.wrapper.AnalysisStatusWrapper;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ReportApi {
    /**
     * params travels as one form field, so callers pass it already serialized to a single string.
     */
    @FormUrlEncoded
    @POST("report/{reportType}")
    Observable<AnalysisStatusWrapper> doAnalyze(@Path("reportType") String reportType,
                                                @Field("yourId") String yourId,
                                                @Field("params") String params);

    @GET("report/analysis_status")
    Observable<AnalysisStatusWrapper> getAnalysisStatus();

    @GET("report/{reportType}/survey/detail")
    Observable<String> getSurveyDetail(@Path("reportType") String reportType,
                                       @Query("yourId") String yourId);
}
