/*
 * Drives the login confirmation screen shown after a scan returns a login-type code. open packs
 * the uuid, confirm URL, response data, game name and confirm data into an Intent and launches the
 * confirm activity. onCreate reads them back, puts the name into the tip text and wires the
 * buttons. The positive button runs QrScanConfirmTask. On success the screen finishes with
 * RESULT_OK and returns the original data under Key.DATA, which ScannerHandler.onActivityResult
 * reads. On failure it shows an alert and keeps the screen open. The negative button only
 * finishes.
 */
package com.netease.mpay.oversea.scan.tasks.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.oversea.scan.QrScannerActivity;
import com.netease.mpay.oversea.scan.R;
import com.netease.mpay.oversea.scan.server.ServerApiCallback;
import com.netease.mpay.oversea.scan.server.modules.ApiError;
import com.netease.mpay.oversea.scan.server.modules.response.StringResponse;
import com.netease.mpay.oversea.scan.tasks.QrScanConfirmTask;
import com.netease.mpay.oversea.scan.widgets.Alerters;
import com.netease.mpay.oversea.scan.widgets.ProgressView;
import com.netease.mpay.oversea.scan.widgets.TitleBarView;

public class ConfirmHandler extends ActivityHandler {

    /**
     * Intent extra names shared by open, onCreate and the result Intent; ScannerHandler reads DATA
     * from the result.
     */
    public static class Key {
        public static final String UUID = "uuid";
        public static final String URL = "url";
        public static final String DATA = "data";
        public static final String CONFIRM_DATA = "confirm_data";
        public static final String NAME = "name";
    }

    private Resources mResoures;
    private Alerters mAlerters;


    public static void open(Activity parent,final String uuid, final String url,
            final String data, final String name,final String confirmData) {
        Intent intent = new Intent();
        intent.putExtra(Key.UUID, uuid);
        intent.putExtra(Key.URL, url);
        intent.putExtra(Key.DATA, data);
        intent.putExtra(Key.CONFIRM_DATA, confirmData);
        intent.putExtra(Key.NAME,name);
        QrScannerActivity.launchConfirmActivity(parent, intent );
    }

    public ConfirmHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = mActivityInstance.getIntent();
        // Without an Intent the screen returns before setting a layout or any listeners.
        if (intent == null) {
            return;
        }

        final String uuid = intent.getStringExtra(Key.UUID);
        final String url = intent.getStringExtra(Key.URL);
        final String data = intent.getStringExtra(Key.DATA);
        final String name = intent.getStringExtra(Key.NAME);
        mResoures = mActivityInstance.getResources();
        mAlerters = new Alerters(mActivityInstance);

        mActivityInstance.setContentView(R.layout.netease_mpay_oversea_codescanner__confirm_login_layout);
        final TitleBarView titleBarView = (TitleBarView)mActivityInstance.findViewById(R.id.netease_mpay_oversea__codescanner_titlebar);
        initTitlebar(titleBarView);
        ((TextView)mActivityInstance.findViewById(R.id.netease_mpay_oversea__codescanner_confirm_tip)).setText(String.format(mResoures.getString(R.string.netease_mpay_oversea__codescanner_confirm_tip),name));

        // The same ProgressView is handed to each QrScanConfirmTask this screen starts.
        final ProgressView progressView = (ProgressView) mActivityInstance.findViewById(R.id.progress);
        mActivityInstance.findViewById(R.id.netease_mpay_oversea__codescanner_confirm_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Each tap builds and executes a new task, and the confirm data is read from the
            // Intent at click time.
            new QrScanConfirmTask(mActivityInstance, uuid, url, intent.getStringExtra(Key.CONFIRM_DATA), progressView, new ServerApiCallback<StringResponse>() {
                @Override
                public void onSuccess(StringResponse stringResponse) {
                    // The result Intent carries the scan response data passed in through open, not
                    // the confirm response, so the caller receives what the scan produced.
                    Intent data1 = new Intent();
                    data1.putExtra(Key.DATA, data);
                    mActivityInstance.setResult(Activity.RESULT_OK, data1);
                    mActivityInstance.finish();
                }

                @Override
                public void onFailure(int errorCode, ApiError error) {
                    // The alert passes no click listeners, so the user stays on this screen and
                    // can tap confirm again.
                    mAlerters.alert(error.reason, mResoures.getString(R.string.netease_mpay_oversea__codescanner_ok), null, null, null, true);
                }
            }).execute();

            }
        });

        mActivityInstance.findViewById(R.id.netease_mpay_oversea__codescanner_confirm_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result as canceled, which ScannerHandler
                // reports as a cancel.
                mActivityInstance.finish();
            }
        });
    }

    /**
     * Styles the title bar for the confirm screen. Its back button calls the activity's
     * onBackPressed, so it behaves like the system back key.
     */
    private void initTitlebar(final TitleBarView titleBarView) {

        titleBarView.populateTitle(mResoures.getString(R.string.netease_mpay_oversea__codescanner_confirm_login), mResoures.getColor(R.color.netease_mpay_codescanner__titlebar_confirm_font_color));
        titleBarView.populateBackground(mResoures.getDrawable(R.drawable.netease_mpay_oversea_codescanner__confirm_titlbar_background));
        titleBarView.populate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivityInstance.onBackPressed();
            }
        }, R.drawable.netease_mpay_oversea_codescanner__ic_back_black, mResoures.getDrawable(R.drawable.netease_mpay_oversea_codescanner__scanner_back_background));
    }
}
