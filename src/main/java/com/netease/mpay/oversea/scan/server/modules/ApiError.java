/*
 * Serializable description of a failed call: a numeric code, an optional reason, how to alert it,
 * optional FAQ and verify URLs, and a list of integers. Most fields are public and get rewritten
 * later, for example by BaseApiTask.addLocalErrorMessage.
 */
package com.netease.mpay.oversea.scan.server.modules;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiError implements Serializable {

    private static final long serialVersionUID = -5053412961121712908L;
    public static final int ERR_DEFAULT = 10001;
    public static final int ERR_NETWORK = 10004;

    public int code;

    public int getCode() {
        return code;
    }

    public String reason;
    public AlertType alertType;
    public String faqUrl;
    public String verifyUrl;

    public ArrayList<Integer> boundTypes;

    public ApiError(int code, String reason, AlertType alertType, String faqUrl, String verifyUrl, ArrayList<Integer> boundTypes) {
        super();
        // Always a fresh list, so boundTypes is never null. Entries from the argument are copied
        // in, and a null argument leaves it empty.
        this.boundTypes = new ArrayList<Integer>();// `boundTypes`使用列表存储
        this.code = code;
        this.reason = reason;
        this.alertType = alertType;
        this.faqUrl = faqUrl;
        this.verifyUrl = verifyUrl;
        if (null != boundTypes) {
            this.boundTypes.addAll(boundTypes);
        }
    }

    public ApiError() {
        // The default error: code 10001, no reason, shown as a DIALOG.
        this(ERR_DEFAULT, null, AlertType.DIALOG, null, null, null);
    }

    /**
     * An empty or null reason selects NO_ALERTER, and any text selects DIALOG.
     */
    public ApiError(String reason) {
        this(ERR_DEFAULT, reason, TextUtils.isEmpty(reason) ? AlertType.NO_ALERTER : AlertType.DIALOG, null, null, null);
    }

    public ApiError(int code, String reason) {
        this(code, reason, TextUtils.isEmpty(reason) ? AlertType.NO_ALERTER : AlertType.DIALOG, null, null, null);
    }
}
