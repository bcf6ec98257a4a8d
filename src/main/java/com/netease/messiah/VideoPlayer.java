package com.netease.messiah;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.wyclx.R;

import java.io.File;

/**
 * Plays a video over the whole screen. The video path is a file or an asset; scale mode 0 keeps
 * the video's aspect, any other stretches it; control mode 0 shows no skip button. At the end, on
 * skip or on an error, the engine is told through Platform.OnVideoPlayEnd.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "Messiah VideoPlayer";
    private MediaPlayer mPlayer;
    private SurfaceView mSurface;
    private String mPath;
    private int mScaleMode;
    private boolean mEnded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);
        mPath = getIntent().getStringExtra("videoPath");
        mScaleMode = getIntent().getIntExtra("videoScaleMode", 0);
        View skip = findViewById(R.id.button1);
        skip.setVisibility(getIntent().getIntExtra("videoControlMode", 0) == 0 ? View.GONE : View.VISIBLE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
            }
        });
        mSurface = (SurfaceView) findViewById(R.id.surfaceView1);
        mSurface.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer = new MediaPlayer();
        mPlayer.setDisplay(holder);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                end();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "error " + what + " " + extra + " playing " + mPath);
                end();
                return true;
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                findViewById(R.id.progressBar1).setVisibility(View.GONE);
                fitVideo(mp.getVideoWidth(), mp.getVideoHeight());
                mp.start();
            }
        });
        try {
            if (new File(mPath).exists()) {
                mPlayer.setDataSource(mPath);
            } else {
                AssetFileDescriptor afd = getAssets().openFd(mPath);
                mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + mPath + ": " + e);
            end();
        }
    }

    private void fitVideo(int videoWidth, int videoHeight) {
        View parent = (View) mSurface.getParent();
        if (mScaleMode != 0 || videoWidth <= 0 || videoHeight <= 0 || parent.getWidth() <= 0) {
            return;
        }
        float scale = Math.min((float) parent.getWidth() / videoWidth, (float) parent.getHeight() / videoHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (videoWidth * scale),
                (int) (videoHeight * scale));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSurface.setLayoutParams(lp);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        end();
    }

    private void end() {
        if (mEnded) {
            return;
        }
        mEnded = true;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        Platform.OnVideoPlayEnd(mPath);
        finish();
    }
}
