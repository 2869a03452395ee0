/*
 * POSTs a report for one live. The live id and a report segment are appended to /live/ in
 * customizeParams, and the report kind goes into the form values in addParams.
 */
package com.ralreren.camera.api;

import io.teldalio.common.b.UrlBuilder;

import java.util.HashMap;

public class LiveReportRequest extends TextRequest {
    
    /**
     * Report kinds that callers pass to the constructor. The constructor does not check the value,
     * so any int is sent.
     */
    public static final int REPORT_TYPE_1 = 1;
    public static final int REPORT_TYPE_2 = 2;
    public static final int REPORT_TYPE_3  = 3;
    
    private String liveId;
    private int reportType;
    
    public LiveReportRequest(String liveId, int reportType) {
        this.liveId = liveId;
        this.reportType = reportType;
    }

    @Override
    protected String getPath() {
        return "/live/";
    }

    @Override
    protected void customizeParams(UrlBuilder builder) {
        super.customizeParams(builder);
        builder.addPath(liveId).addPath("/report");
    }
    
    @Override
    protected void addParams(HashMap<String, String> params) {
        super.addParams(params);
        // reportType goes out as its decimal string; for example, REPORT_TYPE_2 is sent as "2".
        params.put("reportType", String.valueOf(reportType));
    }
    
    @Override
    protected io.teldalio.common.http.Request2.HttpMethod getMethod() {
        return io.teldalio.common.http.Request2.HttpMethod.POST;
    }
}
