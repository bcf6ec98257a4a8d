/*
 * Holds the fields QrScanRequest fills from a scanned code's reply, plus nested classes of integer
 * constants that name status codes and request kinds.
 */
package com.netease.mpay.oversea.scan.tasks.reponses;

import com.netease.mpay.oversea.scan.server.modules.response.Response;

import java.io.Serializable;

public class QrScanResponse extends Response implements Serializable {
    public static class QRSCANNER_STATUS {
        public static final int DEFAULT = 0;
        public static final int SCANNED = 1;
        public static final int CONFIRMED = 2;
        public static final int CANCELED = 3;
    }

    public static class QRSCANNER_TYPE {
        public static final int LOGIN = 1;
        public static final int PAY = 2;
    }

    public String uuid;
    /**
     * Raw integer copied from the reply's "status" field, with no range check.
     */
    public int status;
    public String data;
    public String confirmUrl;
    public String gameName;
}
