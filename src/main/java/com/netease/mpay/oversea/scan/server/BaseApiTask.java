/*
 * Runs one server call off the UI thread and hands its outcome to a ServerApiCallback on the UI
 * thread. Subclasses supply the work in runInBackground, which wraps the result or error in a
 * DataStructure.StInfo, and supply local error texts through initErrorReason and
 * getFetchUrlErrorReason. execute picks one of two paths. In the normal path an AsyncTask shows
 * the optional Progress and calls onPrePerform first. In quiet mode a plain Thread skips both.
 * Either path ends by calling dismissProgress and then onPostPerform.
 */
package com.netease.mpay.oversea.scan.server;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.mpay.oversea.scan.server.modules.AlertType;
import com.netease.mpay.oversea.scan.server.modules.ApiCallException;
import com.netease.mpay.oversea.scan.server.modules.ApiError;
import com.netease.mpay.oversea.scan.widgets.Progress;

public abstract class BaseApiTask<Data> {

    protected String mGameId;
    protected Activity mActivity;
    protected Progress mProgress;
    protected ServerApiCallback<Data> mCallback;
    /**
     * Set only through setQuiet, and read once when execute chooses the path, so it must be set
     * before execute is called.
     */
    protected boolean mInQuietMode;

    protected BaseApiTask(@NonNull Activity activity, @NonNull String gameId, @Nullable ServerApiCallback<Data> callback) {
        mActivity = activity;
        mGameId = gameId;
        mCallback = callback;
        mProgress = null;
        mInQuietMode = false;
        // Runs inside the base constructor, so a subclass implementation runs before that
        // subclass's own field initializers and constructor body.
        initErrorReason();
    }

    /**
     * Returns the task for chaining. The indicator is shown only if it is set before execute,
     * because showProgress reads the field in onPreExecute.
     */
    protected BaseApiTask setProgress(Progress mProgress) {
        this.mProgress = mProgress;
        return this;
    }

    protected void setQuiet() {
        mInQuietMode = true;
    }

    protected abstract Data performInBackground() throws ApiCallException;

    protected void onPrePerform() {
    }

    /**
     * Does nothing when callback is null. On failure the callback receives both the errCode and
     * the ApiError stored by StInfo.fail.
     */
    protected void onPostPerform(@NonNull DataStructure.StInfo<Data> result, @Nullable ServerApiCallback<Data> callback) {
        if (callback != null) {
            if (result.success) {
                callback.onSuccess(result.data);
            } else {
                callback.onFailure(result.errCode, result.errData);
            }
        }
    }

    public void execute() {
        if (mInQuietMode) {
            new Thread(new BaseRunnable()).start();
        } else {
            new BaseAsyncTask().execute();
        }
    }

    protected abstract void initErrorReason();

    protected abstract String getFetchUrlErrorReason(int errorCode);

    /**
     * Fills an empty reason from the subclass's table keyed by the error code and derives the
     * alert style from the result. For example, ServerApi builds new ApiError(code, null), which
     * starts as NO_ALERTER. If getFetchUrlErrorReason returns text for that code, the style
     * becomes DIALOG. It stays TOAST only if it was already TOAST. A reason that is already set is
     * left untouched, along with its style.
     */
    protected ApiError addLocalErrorMessage(ApiError error) {
        if (null == error) return error;

        if (TextUtils.isEmpty(error.reason)) {
            error.reason = getFetchUrlErrorReason(error.getCode());
            if (TextUtils.isEmpty(error.reason))
                error.alertType = AlertType.NO_ALERTER;
            else
                error.alertType = AlertType.TOAST == error.alertType ? AlertType.TOAST : AlertType.DIALOG;
        }
        return error;
    }

    /**
     * Clears mProgress after hiding it, so a later showProgress does nothing. If the indicator is
     * not showing, the reference is kept.
     */
    protected void dismissProgress() {
        if (mProgress != null && mProgress.isProgressShowing()) {
            mProgress.dismissProgress();
            mProgress = null;
        }
    }

    protected void showProgress() {
        if(null != mProgress && !mActivity.isFinishing()) {
            mProgress.showProgress();
        }
    }

    protected abstract DataStructure.StInfo<Data> runInBackground();

    /**
     * Quiet path: the result is delivered whenever mActivity is non-null. Unlike
     * BaseAsyncTask.onPostExecute, it does not check whether the activity is finishing.
     */
    private class BaseRunnable implements Runnable {
        @Override
        public void run() {
            final DataStructure.StInfo<Data> result = runInBackground();
            if(mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        onPostPerform(result, mCallback);
                    }
                });
            }
        }
    }

    private class BaseAsyncTask extends AsyncTask<Void, Void, DataStructure.StInfo<Data>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            onPrePerform();
        }

        @Override
        protected DataStructure.StInfo<Data> doInBackground(Void... params) {
            return runInBackground();
        }

        @Override
        protected void onPostExecute(DataStructure.StInfo<Data> result) {
            super.onPostExecute(result);
            // When the activity is null or finishing, the result is dropped and the callback is
            // never called.
            if(null == mActivity || mActivity.isFinishing()) return;
            dismissProgress();
            onPostPerform(result, mCallback);
        }
    }
}
