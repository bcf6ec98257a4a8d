/*
 * Shows a full-screen web page whose URL arrives in the "url" extra set by start(), with a toolbar
 * of back, forward, reload and close buttons. Two copies of the toolbar exist, and the
 * orientation, read in onCreate and again in onConfigurationChanged, decides which one is visible.
 * Callbacks from ProgressWebView end the screen with result 1001 on success or 1002 on failure, or
 * show a message on a load error. When a page asks for a file, the chooser callback is stored and
 * a picker is launched; onActivityResult then hands the picked URIs back to the page and clears
 * the callback.
 */
package com.taldatec.abroad.spirit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.abroad.utils.RTools;

public class BrowserActivity extends Activity{
    protected ProgressWebView mWebView;
    private ImageView mBackBtn,mGotoBtn,mRefreshBtn,mCloseBtn;
    /**
     * Each suffixed button repeats the action of its unsuffixed twin.
     */
    private ImageView mBackBtn2,mGotoBtn2,mRefreshBtn2,mCloseBtn2;
    private TextView mNoneText;


    /**
     * mMenuLayout is shown in portrait and mMenuLayout2 in landscape, one visible and one gone
     * whenever the orientation is one of those two.
     */
    private RelativeLayout mMenuLayout,mMenuLayout2;
    // 文件选择的回调对象
    private ValueCallback<Uri[]> uploadMessage;

    // 文件选择请求码
    private final static int REQUEST_SELECT_FILE = 21110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("lk","---------------------------onCreate---------------------------");
        setContentView(RTools.getLayout(this, "lksea_browser_activity"));


        mMenuLayout = findViewById(RTools.getId(this,"lksea_browser_menu_layout"));
        mMenuLayout2 = findViewById(RTools.getId(this,"lksea_browser_menu_layout2"));
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        // For any other orientation value neither branch runs, and both layouts keep the
        // visibility given in the layout file.
        if (ori == Configuration.ORIENTATION_LANDSCAPE){
            mMenuLayout.setVisibility(View.GONE);
            mMenuLayout2.setVisibility(View.VISIBLE);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT){
            mMenuLayout.setVisibility(View.VISIBLE);
            mMenuLayout2.setVisibility(View.GONE);
        }

        mNoneText = findViewById(RTools.getId(this,"lksea_browser_none"));
        mWebView = findViewById(RTools.getId(this,"lksea_browser_webview"));

        mBackBtn = findViewById(RTools.getId(this,"lksea_browser_back"));
        mGotoBtn = findViewById(RTools.getId(this,"lksea_browser_goto"));
        mRefreshBtn = findViewById(RTools.getId(this,"lksea_browser_refresh"));
        mCloseBtn = findViewById(RTools.getId(this,"lksea_browser_close"));

        mBackBtn2 = findViewById(RTools.getId(this,"lksea_browser_back2"));
        mGotoBtn2 = findViewById(RTools.getId(this,"lksea_browser_goto2"));
        mRefreshBtn2 = findViewById(RTools.getId(this,"lksea_browser_refresh2"));
        mCloseBtn2 = findViewById(RTools.getId(this,"lksea_browser_close2"));


        String url = getIntent().getStringExtra("url");

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("lk","url1："+mWebView.getOriginalUrl());
                Log.i("lk","url2："+mWebView.getUrl());
                // With no history this button does nothing, whereas the hardware back key closes
                // the screen.
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }
            }
        });
        mBackBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("lk","url1："+mWebView.getOriginalUrl());
                Log.i("lk","url2："+mWebView.getUrl());
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }
            }
        });

        mGotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()){
                    mWebView.goForward();
                }
            }
        });
        mGotoBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()){
                    mWebView.goForward();
                }
            }
        });

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads by requesting the current entry's original URL, the one first asked for
                // before any redirects, rather than calling reload.
                mWebView.loadUrl(mWebView.getOriginalUrl());
            }
        });
        mRefreshBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(mWebView.getOriginalUrl());
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCloseBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题回显
        mWebView.setOnTitleListener(new ProgressWebView.TitleListener() {
            @Override
            public void getTitle(String title) {
            }
        });
        //文件加资源等的不存在或网络无法连接
        mWebView.setOnErrorListener(new ProgressWebView.ErrorListener() {
            @Override
            public void onError() {
                // Only the text of mNoneText changes; the screen stays open.
                mNoneText.setText("URL loading failure");
            }
        });
        //setResult(1001);表示成功
        mWebView.setOnSuccListener(new ProgressWebView.SuccessListener() {
            @Override
            public void onSuccess() {
                // The result code reaches a caller only if this activity was opened with
                // startActivityForResult; start() uses plain startActivity.
                setResult(1001);
                finish();
            }
        });
        //setResult(1002);表示失败
        mWebView.setOnFailedListener(new ProgressWebView.FailedListener() {
            @Override
            public void onFailed() {
                setResult(1002);
                finish();
            }
        });
        //文件选择接口
        mWebView.setShowFileListener(new ProgressWebView.ShowFileListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A new request while one is pending first answers the old callback with null,
                // cancelling it so that page is not left waiting.
                if(uploadMessage != null){
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                // The intent is built from the page's file input, and CATEGORY_OPENABLE limits the
                // picker to content that can be opened as a stream.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // With no app able to pick files, the stored callback is dropped and a toast
                    // is shown.
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Loaded after every listener is attached, so the first page's callbacks are not missed.
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Log.i("lk","---------------------------onResume---------------------------");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("lk","---------------------------onStart---------------------------");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("lk","---------------------------onPause---------------------------");
    }

    //屏幕旋转时调用此方法
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("lk","--------------当前横竖屏："+newConfig.orientation);
        // Full-screen is reapplied and the decor view redrawn after the rotation.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        decorView.invalidate();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            mMenuLayout.setVisibility(View.GONE);
            mMenuLayout2.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            mMenuLayout.setVisibility(View.VISIBLE);
            mMenuLayout2.setVisibility(View.GONE);
        }
    }


    public static void start(Context context, String spiritUrl) {
        Intent starter = new Intent(context, BrowserActivity.class);
        // The extra key must match the "url" read in onCreate.
        starter.putExtra("url", spiritUrl);
        context.startActivity(starter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first and is consumed; with no history the screen finishes,
        // and the key still goes on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)){
            if (mWebView.canGoBack()){
                mWebView.goBack();
                return true;
            }
            finish();
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("lk","---------------------------onActivityResult---------------------------");
        // Android 5.0及以上的处理结果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Other request codes, or no pending callback, end the call early.
            if ( requestCode!= REQUEST_SELECT_FILE) {
                return;
            }
            if( uploadMessage == null){
                return;
            }
            // 取消处理
            if (resultCode == RESULT_CANCELED) {
                uploadMessage.onReceiveValue(null);
            }else if(intent == null && resultCode!=RESULT_OK ){
                uploadMessage.onReceiveValue(null);
            } else{
                uploadMessage.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            }
            // Cleared after every answer so a later chooser request does not cancel an already
            // answered callback.
            uploadMessage = null;
        }
    }
}
