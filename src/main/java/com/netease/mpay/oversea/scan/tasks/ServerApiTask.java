/*
 * Base class for the scanner's server calls. Subclasses implement performInBackground, and
 * runInBackground wraps its return value or its ApiCallException into a DataStructure.StInfo
 * success or failure for BaseApiTask. Failure codes from the fetch layer map to localized message
 * resources through a table built in the constructor. getFetchUrlErrorReason resolves those
 * resources in the activity's locale through ScannerUtils.
 */
package com.netease.mpay.oversea.scan.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.netease.mpay.oversea.scan.R;
import com.netease.mpay.oversea.scan.ScannerUtils;
import com.netease.mpay.oversea.scan.server.BaseApiTask;
import com.netease.mpay.oversea.scan.server.DataStructure;
import com.netease.mpay.oversea.scan.server.ServerApiCallback;
import com.netease.mpay.oversea.scan.server.modules.ApiCallException;
import com.netease.mpay.oversea.scan.server.modules.ApiError;
import com.netease.mpay.oversea.scan.server.modules.ServerApi;
import com.netease.mpay.oversea.scan.tools.Logging;

import java.util.HashMap;

public abstract class ServerApiTask<Data> extends BaseApiTask<Data> {
    /**
     * Maps fetch error codes to string resource ids; initErrorReason fills it once, from the
     * constructor.
     */
    private HashMap<Integer, Integer> mFetchUrlErrorReason;


    protected ServerApiTask(Activity activity, String mGameId, ServerApiCallback callback) {
        super(activity, mGameId, callback);
        initErrorReason();
    }

    /**
     * Codes absent from the table, such as 0 or 10, fall back to the generic network error string.
     */
    protected Integer getFetchUrlErrorReasonId(int code) {
        Integer msgResId = mFetchUrlErrorReason.get(code);
        if (msgResId == null) {
            msgResId = R.string.netease_mpay_oversea__codescanner_network_err_others;
        }
        return msgResId;
    }

    @Override
    protected String getFetchUrlErrorReason(int code) {
        return ScannerUtils.getStringByLocale(mActivity,getFetchUrlErrorReasonId(code));
    }

    @Override
    protected DataStructure.StInfo<Data> runInBackground() {
        DataStructure.StInfo<Data> stInfo = null;
        try {
            Data data = performInBackground();
            stInfo = new DataStructure.StInfo<Data>().success(data);
        } catch (ApiCallException aex) {
            // Failures are classed as 10001 for general API errors or 10002 for network errors.
            // That class code replaces the code inside the ApiError, while the StInfo failure
            // keeps the exception's own errorCode.
            int errorCode = 10001;
            if (aex instanceof ApiCallException.ApiNetworkException) {
                //网络错误
                errorCode = 10002;
            }
            Logging.log("QA:errorCode="+errorCode+", reason:"+aex.getError().reason);
            // The code is set on the ApiError that addLocalErrorMessage returns, which is the
            // object stored in the failure.
            ApiError error = addLocalErrorMessage(aex.getError());
            error.code = errorCode;
            stInfo = new DataStructure.StInfo<Data>().fail(aex.errorCode, error);
        }
        return stInfo;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void initErrorReason() {
        // The null check runs under a lock on ServerApi.class, so the table is built only while
        // the field is still empty.
        synchronized (ServerApi.class) {
            if (mFetchUrlErrorReason == null) {
                mFetchUrlErrorReason = new HashMap<Integer, Integer>();
                // Codes 6 and 8 get certificate-specific messages; the other listed codes share
                // the generic message, the same one as the fallback.
                mFetchUrlErrorReason.put(4,
                        R.string.netease_mpay_oversea__codescanner_network_err_others);
                mFetchUrlErrorReason.put(5,
                        R.string.netease_mpay_oversea__codescanner_network_err_others);
                mFetchUrlErrorReason.put(2,
                        R.string.netease_mpay_oversea__codescanner_network_err_others);
                mFetchUrlErrorReason.put(3,
                        R.string.netease_mpay_oversea__codescanner_network_err_others);
                mFetchUrlErrorReason.put(1,
                        R.string.netease_mpay_oversea__codescanner_network_err_others);
                mFetchUrlErrorReason.put(6,
                        R.string.netease_mpay_oversea__codescanner_network_err_no_perr_certificate);
                mFetchUrlErrorReason.put(8,
                        R.string.netease_mpay_oversea__codescanner_network_err_no_perr_certificate_date_error);
                mFetchUrlErrorReason.put(7,
                        R.string.netease_mpay_oversea__codescanner_network_err_others);
                mFetchUrlErrorReason.put(9,
                        R.string.netease_mpay_oversea__codescanner_network_err_others);
            }
        }
    }
}
