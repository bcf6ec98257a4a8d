/*
 * Shows the user center. initData places UserCenterMainFragment in fragment_container without a
 * back-stack entry. Later fragments come through onReplaceFragment, which swaps the current one
 * and can record it so that onBackFragment pops it.
 */
package com.taldatec.abroad.account;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldatec.abroad.base.BaseActivity;
import com.taldatec.abroad.base.BaseFragment;
import com.taldatec.abroad.base.BaseInterface;
import com.taldatec.abroad.utils.RTools;

public class LKUserCenterActivity extends BaseActivity implements BaseInterface{

	private FragmentManager mFragmentManager;
	@Override
	protected int getLayoutId() {
		return RTools.getLayout(mActivity, "lksea_account_main_activity");
	}

	@Override
	protected void initView() {
		mFragmentManager = getSupportFragmentManager();
	}

	

	@Override
	protected void initData() {
		UserCenterMainFragment mainFragment = new UserCenterMainFragment();
		onReplaceFragment(mainFragment,false);
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onReplaceFragment(BaseFragment selectedFragment,boolean isAddStack) {
		if (selectedFragment != null) {
			FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
			mTransaction.replace(RTools.getId(mActivity, "fragment_container"), selectedFragment);
			if(isAddStack){
				mTransaction.addToBackStack(null);
			}
			// The commit goes through even after the state is saved, but the change may be lost if
			// the activity is restored.
			mTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackFragment() {
		mFragmentManager.popBackStack();
	}

}
