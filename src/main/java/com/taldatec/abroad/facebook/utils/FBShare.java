/*
 * Shows the Facebook share dialog and reports the outcome to an FBShareListener. It can share a
 * link with title, description and preview image, or a single bitmap photo. Both share methods
 * store the listener in a field and register one shared callback on FBClient's CallbackManager.
 * Results therefore arrive only after the host passes onActivityResult to FBClient. Cancel and
 * error both map to onShareFailed.
 */
package com.taldatec.abroad.facebook.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.taldatec.abroad.facebook.listener.FBShareListener;

import java.util.ArrayList;

public class FBShare {
    private static FBShare _instance = new FBShare();
    private String TAG = "LK_Platform";
    /**
     * Replaced by each share call and read when a dialog finishes, so the most recent caller gets
     * the result.
     */
    private FBShareListener listener;

    private FBShare() {
    }

    public static FBShare getInstance() {
        if (_instance == null) {
            _instance = new FBShare();
        }
        return _instance;
    }

    /**
     * One callback object serves every dialog; with a null listener the outcome is only logged.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            FBLog.i("FacebookCallback onCancel");
            if (listener != null) {
                listener.onShareFailed();
            }
        }

        @Override
        public void onError(FacebookException error) {
            FBLog.i("FacebookCallback onError = " + error.getMessage());
            if (listener != null) {
                listener.onShareFailed();
            }
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            FBLog.i("FacebookCallback onSuccess");
            if (listener != null) {
                listener.onShareSuccess();
            }
        }
    };


    public void share(Activity activity, String url, String picUrl, String title, String desCription, FBShareListener flistener) {
        listener = flistener;

        ShareDialog shareDialog = new ShareDialog(activity);
        // Needs the CallbackManager created by FBClient.init; the FBClient share wrappers check
        // that init has run before calling here.
        shareDialog.registerCallback(FBClient.callbackManager, shareCallback);

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(desCription)
                .setContentUrl(Uri.parse(url))
                .setImageUrl(Uri.parse(picUrl))
                .build();

        shareDialog.show(linkContent);
    }

    public void share(Activity activity, Bitmap bitmap, FBShareListener flistener) {
        listener = flistener;

        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(FBClient.callbackManager, shareCallback);
        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
        // SharePhotoContent takes a list, so the single photo is wrapped in a one-element list.
        ArrayList<SharePhoto> photos = new ArrayList<>();
        photos.add(sharePhoto);
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .setPhotos(photos)
                .build();

        shareDialog.show(sharePhotoContent);
    }
}
