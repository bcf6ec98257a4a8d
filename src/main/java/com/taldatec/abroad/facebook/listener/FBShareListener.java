package com.taldatec.abroad.facebook.listener;

/**
 * Callbacks for share; both the link share and the bitmap share report through this interface.
 */
public interface FBShareListener {
    //调用 share 分享成功，回调本接口
    void onShareSuccess();
    //调用 share 分享失败，回调本接口，以下回调本接口:
    // 1.用户在分享弹出框中点了取消，2.分享过程出现错误
    void onShareFailed();
}
