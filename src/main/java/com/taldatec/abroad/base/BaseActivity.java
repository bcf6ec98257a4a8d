package com.taldatec.abroad.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the account screens: sets the layout, then initView, setListener and initData.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected FragmentActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The layout must be set before initView, so that the subclass's findViewById calls find
        // the views. initData runs last, after the listeners are in place.
        setContentView(getLayoutId());
        initView();
        setListener();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();
}
