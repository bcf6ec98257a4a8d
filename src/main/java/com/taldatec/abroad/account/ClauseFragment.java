/*
 * Shows the terms of service in a WebView inside the account flow, with a logo picked by region
 * above it. initView finds the close button, web view and logo by their tags. initData then sets
 * the logo and loads AppEnvironment.CLAUSE_URL, or leaves the screen at once when that URL is
 * empty. The close button returns to the previous fragment through mInterface.
 */
package com.taldatec.abroad.account;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.config.AppEnvironment;
import com.taldatec.abroad.utils.LKLog;
import com.taldatec.abroad.utils.RTools;

/**
 * 用户服务条款
 */
public class ClauseFragment extends BaseFragment implements View.OnClickListener {
	private ImageButton mClose;
	private WebView mWebView;
	private ImageView mLogo;

	@Override
	protected Dialog showDialog() {
		// This screen has no dialog of its own, so the base class is given null.
		return null;
	}

	@Override
	protected int getLayoutId() {
		return RTools.getLayout(mContext, "lksea_account_clause_webview");
	}

	@Override protected void initView(View view) {
		mClose = (ImageButton) view.findViewWithTag("lksea_close");
		mWebView = (WebView) view.findViewWithTag("lksea_webview");
		mLogo = (ImageView) view.findViewWithTag("lksea_clause_logo");
	}

	@Override protected void initData() {
		// Regions other than Taiwan and Korea, including any not listed, fall back to the US logo
		// through the default branch.
		switch (AppEnvironment.getInstance().getRegion()) {
			case north_america:
				mLogo.setImageResource(RTools.getDrawable(mContext,
						"lksea_account_logo_us"));
				break;
			case taiwan:
				mLogo.setImageResource(RTools.getDrawable(mContext,
						"lksea_account_logo_tw"));
				break;
			case korea:
				mLogo.setImageResource(RTools.getDrawable(mContext,
						"lksea_account_logo_korea"));
				break;
			default:
				mLogo.setImageResource(RTools.getDrawable(mContext,
						"lksea_account_logo_us"));
				break;
		}
		// With no configured address there is nothing to show, so the fragment logs a warning and
		// goes back straight away.
		if (TextUtils.isEmpty(AppEnvironment.CLAUSE_URL)) {
			LKLog.w("条款地址没有配置.");
			mInterface.onBackFragment();
		} else {
			/** 加载条款界面 */
			mWebView.loadUrl(AppEnvironment.CLAUSE_URL);
		}
	}

	@Override protected void setListener(View view) {
		mClose.setOnClickListener(this);
	}

	@Override public void onClick(View v) {
		// Only the close button has this listener, so any other tag falls through and does
		// nothing.
		switch (v.getTag().toString()) {
			case "lksea_close":
				mInterface.onBackFragment();
				break;
			default:
				break;
		}
	}
}
