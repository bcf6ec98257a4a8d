/*
 * Callbacks that report whether an app invite finished successfully or not.
 */
package com.taldatec.abroad.facebook.listener;

public interface FBInviteFriendListener {
    //调用inviteFriend 成功回调本接口
    void onInviteSuccess();
    void onInviteFailed();
}
