/*
 * Stand-in for the Facebook SDK's share dialog (not served by a registry). show() starts the share
 * screen for a result on the main thread; when the host forwards that result to the callback
 * manager, RESULT_OK reports a shared post and any other result a cancel; the result of one show
 * is reported once. A link without a URL, or photos without a bitmap, report an error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;
    private boolean pending;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManager.Impl) manager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (!pending) {
                    return;
                }
                pending = false;
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        if (!valid(content)) {
            callback.onError(new FacebookException("nothing to share"));
            return;
        }
        pending = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(new Intent("com.facebook.SHARE"), REQUEST_CODE);
            }
        });
    }

    private static boolean valid(ShareContent content) {
        if (content instanceof ShareLinkContent) {
            return ((ShareLinkContent) content).getContentUrl() != null
                    && !((ShareLinkContent) content).getContentUrl().toString().isEmpty();
        }
        for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
            if (photo.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }
}
