/*
 * Lists the report categories offered for streams and, separately, for chat messages, each with a
 * code, display text and a reason flag, plus a masked user id.
 */
package com.naver.plug.cafe.api.streaming;

import android.support.annotation.Keep;

import com.naver.plug.core.api.Response;

import java.util.List;

@Keep
public class StreamingReportTypesResponse extends Response {
    @Keep
    public static class ReportType {
        public boolean reason;
        public String code;
        public String text;
    }
    public List<ReportType> reportTypes;
    public List<ReportType> messageReportTypes;
    public String maskedUserId;
}
