package com.taldatec.abroad.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.widget.LogoView;

/**
 * Base of the account pages: inflates the layout, then initView, setListener and initData. The
 * host activity is the BaseInterface that swaps the pages.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected FragmentActivity mActivity;
    protected BaseInterface mInterface;
    private ProgressDialog mProgress;

    /** Logs the SDK's settings when the logo is clicked fast several times. */
    protected LogoView.OnClickFastListener mOnClickFastListener = new LogoView.OnClickFastListener() {
        @Override
        public void onClickFast() {
            AppEnvironment env = AppEnvironment.getInstance();
            LKLog.i("gameId=" + env.getGameId() + ", region=" + env.getRegion() + ", baseUrl=" + AppEnvironment.BASE_URL);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
        // The host activity must implement BaseInterface, or this cast throws ClassCastException
        // on attach.
        mInterface = (BaseInterface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout params. The fragment manager
        // adds the view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        setListener(view);
        initData();
        return view;
    }

    /**
     * One dialog is kept per fragment and built with the first context passed in. It is not
     * cancelable, so back cannot close it; only hideProgress does.
     */
    protected void showProgress(Context context) {
        if (mProgress == null) {
            mProgress = new ProgressDialog(context);
            mProgress.setCancelable(false);
        }
        mProgress.show();
    }

    protected void hideProgress() {
        // Does nothing when showProgress was never called.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    protected abstract Dialog showDialog();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void setListener(View view);

    protected abstract void initData();
}
