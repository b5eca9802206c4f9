/*
 * Read-only snapshot of an analysis job as returned inside AnalysisStatusWrapper. There are no
 * setters and no constructor arguments, so every field stays null or zero unless it is filled
 * reflectively. The times are held as long millisecond values, and status, error and the tip texts
 * are plain strings.
 */
package com.valralin.sol.model;

public class AnalysisStatus {
    private String userId;
    private String type;
    private long createTimeMillis;
    private long keepAliveTimeMillis;
    private String status;
    private String reportId;
    private String error;
    private String tip;
    private String tipExtra;

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public long getCreateTimeMillis() {
        return createTimeMillis;
    }

    public long getKeepAliveTimeMillis() {
        return keepAliveTimeMillis;
    }

    public String getStatus() {
        return status;
    }

    public String getReportId() {
        return reportId;
    }

    public String getError() {
        return error;
    }

    public String getTip() { return tip; }

    public String getTipExtra() {return tipExtra;}
}
