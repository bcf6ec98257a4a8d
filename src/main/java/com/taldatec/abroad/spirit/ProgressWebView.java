package com.taldatec.abroad.spirit;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The game spirit's web view. It reports the page title, a load error and the file chooser to its
 * listeners; the page ends the visit through the script object "lksea": lksea.success() or
 * lksea.failed().
 */
public class ProgressWebView extends WebView {
    private TitleListener titleListener;
    private ErrorListener errorListener;
    private SuccessListener successListener;
    private FailedListener failedListener;
    private ShowFileListener showFileListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Script must be on for the page to call lksea.success() or lksea.failed().
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors reach the listener. A failed image, script or sub-frame
                // request does not.
                if (request.isForMainFrame() && errorListener != null) {
                    errorListener.onError();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleListener != null) {
                    titleListener.getTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // False tells the WebView that no chooser opened. With true, the listener must
                // call the callback once, even with null, or later choosers stay blocked.
                if (showFileListener == null) {
                    return false;
                }
                showFileListener.showFileChooser(callback, params);
                return true;
            }
        });
        // Only methods marked @JavascriptInterface are visible to the page. The name "lksea" must
        // match what the page calls.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void success() {
                // Interface methods run on a WebView background thread. post moves the listener
                // call to the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (successListener != null) {
                            successListener.onSuccess();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void failed() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (failedListener != null) {
                            failedListener.onFailed();
                        }
                    }
                });
            }
        }, "lksea");
    }

    public void setOnTitleListener(TitleListener listener) {
        titleListener = listener;
    }

    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setOnSuccListener(SuccessListener listener) {
        successListener = listener;
    }

    public void setOnFailedListener(FailedListener listener) {
        failedListener = listener;
    }

    public void setShowFileListener(ShowFileListener listener) {
        showFileListener = listener;
    }

    public interface TitleListener {
        void getTitle(String title);
    }

    public interface ErrorListener {
        void onError();
    }

    public interface SuccessListener {
        void onSuccess();
    }

    public interface FailedListener {
        void onFailed();
    }

    public interface ShowFileListener {
        void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
