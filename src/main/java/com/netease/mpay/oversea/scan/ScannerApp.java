/*
 * Gates a scan flow on a server-side QR configuration held by a single shared ScannerApp. call
 * checks its inputs, then either runs the caller's runnable at once when a configuration is cached
 * or starts a QrConfigTask whose success caches the response and runs the runnable. A failed fetch
 * shows an alert whose OK button reports cancellation. reset clears the cache so the next call
 * fetches again.
 */
package com.netease.mpay.oversea.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.netease.mpay.oversea.scan.server.ServerApiCallback;
import com.netease.mpay.oversea.scan.server.modules.ApiError;
import com.netease.mpay.oversea.scan.tasks.QrConfigTask;
import com.netease.mpay.oversea.scan.tasks.reponses.QrConfigResponse;
import com.netease.mpay.oversea.scan.widgets.Alerters;
import com.netease.mpay.oversea.scan.widgets.ProgressView;

/**
 * @hide
 */
public class ScannerApp {

    private static ScannerApp sInstance;
    private QrConfigResponse mConfig;

    private ScannerApp() {
        reset();
    }

    public static ScannerApp getInstance() {
        // Locking the whole check keeps two threads from each building an instance.
        synchronized (ScannerApp.class) {
            if (null == sInstance) {
                sInstance = new ScannerApp();
            }
        }
        return sInstance;
    }


    /**
     * A null callback is an error thrown to the caller, while a missing or finishing activity, or
     * a null runnable, ends as onScannerCancel instead.
     */
    public void call(Activity activity, ScannerCallback callback, ProgressView progress, Runnable runnable) throws Exception {

        if (null == callback) {
            throw new Exception("LoginCallback is null");
        }
        if (activity == null || activity.isFinishing()) {
            callback.onScannerCancel();
            return;
        }
        if (null == mConfig) {
            fetchConfig(activity, Consts.APP_ID, runnable, progress, callback);
        } else {
            if (null != runnable) {
                runnable.run();
            } else {
                callback.onScannerCancel();
            }
        }
    }

    public QrConfigResponse getConfig() {
        // Callers get an empty QrConfigResponse rather than null before the first successful fetch
        // or after reset.
        return mConfig != null ? mConfig : new QrConfigResponse();
    }

    public void reset() {
        mConfig = null;
    }

    private void fetchConfig(@NonNull final Activity activity, @NonNull String appId, final Runnable runnable, final ProgressView progress, @NonNull final ScannerCallback callback) {
        new QrConfigTask(activity, appId, progress, new ServerApiCallback<QrConfigResponse>() {

            @Override
            public void onSuccess(QrConfigResponse response) {

                // Cached before the runnable runs, so code inside it that calls getConfig sees
                // this response.
                mConfig = response;
                if (null != runnable) {
                    runnable.run();
                } else {
                    callback.onScannerCancel();
                }
            }

            @Override
            public void onFailure(int errCode, ApiError error) {

                // No cache is stored on failure, so a later call tries the fetch again.
                showErrorMsg(activity, error.reason, callback);
            }

        }).execute();
    }

    private void showErrorMsg(Activity activity, String msg, @NonNull final ScannerCallback callback) {

        new Alerters(activity).alert(msg, ScannerUtils.getStringByLocale(activity, R.string.netease_mpay_oversea__codescanner_ok), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onScannerCancel();
            }
        }, null, false);
    }
}
