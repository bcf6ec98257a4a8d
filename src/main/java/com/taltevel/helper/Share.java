/*
 * Runs Facebook sharing of a link or a picture and reports the result through a ShareListener.
 * Link shares go through the UI thread, while pictures are decoded on a new background thread,
 * from a URL or a local path, and shared from there. onActivityResult has to be fed the share
 * activity's results so the Facebook client can finish. It also builds an app-scheme view intent
 * for posting text.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taldatec.abroad.facebook.listener.FBShareListener;
import com.taldatec.abroad.facebook.utils.FBClient;
import com.taltevel.helper.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers only; there is no instance state.
 */
public class Share {

    /**
     * Log tag used by the link-share callbacks.
     */
    private static String TAG = "LK_Platform";

    /**
     * Reads linkUrl, imageUrl, shareTitle and shareContent from the JSON; a missing key becomes ""
     * through optString.
     */
    public static void fbShareLink(final Activity activity, final String shareInfo, final ShareListener listener) {

        Logger.i("fbShareLink shareInfo:"+shareInfo);

        // The share is started on the UI thread, so this method returns before the result is
        // known.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty input or invalid JSON makes no share and no listener call.
                if (!TextUtils.isEmpty(shareInfo)) {
                    try {
                        JSONObject share = new JSONObject(shareInfo);

                        // Both outcomes are forwarded to the caller's listener, which must be
                        // non-null.
                        FBClient.getInstance().share(activity, share.optString("linkUrl"), share.optString("imageUrl"), share.optString("shareTitle"), share.optString("shareContent"), new FBShareListener() {
                            @Override
                            public void onShareSuccess() {
                                Log.i(TAG, "onShareSuccess");
                                listener.onShareSuccess();
                            }

                            @Override
                            public void onShareFailed() {
                                Log.i(TAG, "onShareFailed");
                                listener.onShareFailed();
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The image is loaded on a worker thread, so the share and the listener calls happen on that
     * thread, not the UI thread.
     */
    public static void fbSharePicture(final Activity activity, final String shareInfo, final ShareListener listener) {

        Logger.i("fbSharePicture shareInfo:"+shareInfo);

        // Empty input does nothing; a JSON error is printed and logged, and the listener is not
        // called.
        if(!TextUtils.isEmpty(shareInfo)) {
            try {
                JSONObject imageUrl = new JSONObject(shareInfo);
                // Every backslash is removed from imagePath; for example "a\b.png" becomes
                // "ab.png".
                String imgurl  = imageUrl.optString("imagePath").replace("\\", "");
                Logger.i("imgurl:"+imgurl);
                // Any path starting with "http", including "https", is downloaded; anything else
                // is read as a file path.
                if(imgurl.startsWith("http")) {
                    getBitmapFromURL(imgurl, new BitmapListener() {
                        @Override
                        public void onBitmapSuccess(Bitmap bitmap) {
                            FBClient.getInstance().share(activity, bitmap, new FBShareListener() {
                                @Override
                                public void onShareSuccess() {
                                    Logger.i("fbSharePicture onShareSuccess");
                                    listener.onShareSuccess();
                                }

                                @Override
                                public void onShareFailed() {
                                    Logger.i("fbSharePicture onShareFailed");
                                    listener.onShareFailed();
                                }
                            });
                        }
                    });
                } else {
                    Logger.i("load local pic");
                    // The local path goes to BitmapFactory.decodeFile, which returns null when the
                    // file can't be decoded.
                    getBitmapFromSD(imgurl, new BitmapListener() {
                        @Override
                        public void onBitmapSuccess(Bitmap bitmap) {
                            FBClient.getInstance().share(activity, bitmap, new FBShareListener() {
                                @Override
                                public void onShareSuccess() {
                                    Logger.i("fbSharePicture onShareSuccess");
                                    listener.onShareSuccess();
                                }

                                @Override
                                public void onShareFailed() {
                                    Logger.i("fbSharePicture onShareFailed");
                                    listener.onShareFailed();
                                }
                            });
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.i("imagePath parse error");
            }

        }
    }

    /**
     * Decodes the file on a new thread and always calls the listener once, with whatever
     * decodeFile returned.
     */
    private static void getBitmapFromSD(final String url, final BitmapListener bitmapListener) {
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i("start getBitmapFromSD");

                BitmapFactory.Options opts=new BitmapFactory.Options();
                // A sample size of 2 halves each side; for example 1000x800 pixels decodes to
                // 500x400, a quarter of the memory.
                opts.inSampleSize=2;
                Bitmap myBitmap = BitmapFactory.decodeFile(url,opts);

                // Called on the worker thread, not the UI thread.
                bitmapListener.onBitmapSuccess(myBitmap);
            }
        });
        task.start();
    }

    /**
     * Downloads and decodes on a new thread; the connection is always disconnected, and the
     * listener is called once at the end.
     */
    private static void getBitmapFromURL(final String url, final BitmapListener bitmapListener) {
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options opts=new BitmapFactory.Options();
                opts.inSampleSize=2;
                // This downloads the url over the network and decodes the response stream.
                Bitmap myBitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoInput(true);
                    // The network request runs off the UI thread, which Android requires for
                    // network access.
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    try {
                        myBitmap = BitmapFactory.decodeStream(input, null, opts);
                    } finally {
                        // The stream is closed even when decoding throws.
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // When the download throws IOException, myBitmap stays null and the listener still
                // receives it.
                bitmapListener.onBitmapSuccess(myBitmap);
            }
        });
        task.start();
    }

    /**
     * Opens an app-scheme URI with the text as a post; no result comes back.
     */
    public static void bandShare(Activity activity, String contentStr) {
        String serviceDomain = "www.bloter.net";
        // Uri.encode escapes the text; for example "a b" becomes "a%20b", so spaces and "&" can't
        // break the query.
        Uri uri = Uri.parse("bandapp://create/post?text="+Uri.encode(contentStr)+"&route="+serviceDomain);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Must be called from the activity's onActivityResult, as PluginInterface does, so the
     * Facebook client gets the share result.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FBClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code constant kept with the share helpers.
     */
    public static final int GOOGLE_SHARE_CODE = -101;

    /**
     * Receives the decoded bitmap, which may be null, on the worker thread that loaded it.
     */
    interface BitmapListener {
        public void onBitmapSuccess(Bitmap bitmap);
    }
}
