package com.taldatec.abroad.base;

/**
 * Activity依赖接口.切换Fragment
 */
public interface BaseInterface {

    /**
     * 替换Fragment
     * @param fragment 需要替换的fragment
     * @param addToBackStack 是否需要添加到返回容器里栈
     */
    void onReplaceFragment(BaseFragment fragment, boolean addToBackStack);

    /**
     * 返回上一个Fragment
     */
    void onBackFragment();
}
