package com.taldatec.abroad.facebook.listener;

/**
 * Callbacks for findFriends; exactly one of the two methods is expected per call, and a failed
 * login also ends in onFindFailed.
 */
public interface FBFriendListener {
    //调用 findFriends 成功回调本接口
    //friendIds : 此用户的好友的 userId 集合
    void onFindFriends(String[] friendIds);
    //调用 findFriends 失败，回调本接口
    void onFindFailed();
}
