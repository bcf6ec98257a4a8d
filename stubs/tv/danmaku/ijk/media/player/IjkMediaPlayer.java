/*
 * Stand-in for the CC ijkplayer (tv.danmaku.ijk.media.player, not served by a registry). Nothing
 * is fetched or decoded; it raises the player's events on the main thread as a player would:
 * a live stream reports its bit-rate list, the free-flow flag, its HTTP statistics and a frame to
 * upload, and plays on until stopped; a local file gives one frame per loop and then completion
 * after the set number of loops, or an error when the file is missing.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRequestUpdateTexture onRequestUpdateTexture;
    private onGetVbrListListener onGetVbrList;
    private onNotifyIsFreeStreamListener onNotifyIsFreeStream;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;
    private onReportStatics onReportStatics;
    private int loops = 1;
    private int loopsPlayed;
    private boolean local;
    private boolean playing;

    /** No hardware decoder stands behind this player. */
    public static String getPreferH264Decoder() {
        return "";
    }

    public void setDevMode(int mode) {
    }

    public void setHardDecodeTexture(int textureId) {
    }

    public void setTextureId(int textureId) {
    }

    public void setMediaCodecEnabled(boolean enabled) {
    }

    public void setAvCodecOption(String key, String value) {
    }

    public void setFrameDrop(int frameDrop) {
    }

    public void updateTextureContent() {
    }

    public void setOnReUpdateTextureListener(OnRequestUpdateTexture l) {
        onRequestUpdateTexture = l;
    }

    public void setOnGetVbrListListener(onGetVbrListListener l) {
        onGetVbrList = l;
    }

    public void setNotifyIsFreeStreamListener(onNotifyIsFreeStreamListener l) {
        onNotifyIsFreeStream = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnReportStatics(onReportStatics l) {
        onReportStatics = l;
    }

    public void setLoopLocalFileNumber(int number) {
        loops = number;
    }

    public void setMuted(int mute) {
    }

    /** Plays a live stream. */
    public int StartPlay(String url, String ip, String vbr, long actorId, String streamId, String codecFile, String dipCode, boolean flag) {
        if (url == null || url.isEmpty()) {
            handler.post(this::error);
            return -1;
        }
        final List<String> vbrs = new ArrayList<>();
        if (vbr != null && !vbr.isEmpty()) {
            vbrs.add(vbr);
        }
        Map<String, String> m = new HashMap<>();
        m.put("url", url);
        m.put("ip", ip);
        m.put("vbr", vbr);
        final String statics = new JSONObject(m).toString();
        handler.post(() -> {
            if (onGetVbrList != null) onGetVbrList.setVbrList(vbrs, ip);
            if (onNotifyIsFreeStream != null) onNotifyIsFreeStream.notifyIsFreeStream(0);
            if (onReportStatics != null) onReportStatics.reportHttpStatics(statics);
        });
        local = false;
        start();
        return 0;
    }

    /** Plays a local file. */
    public int StartPlay(String path) {
        if (path == null || !new File(path).isFile()) {
            handler.post(this::error);
            return -1;
        }
        local = true;
        loopsPlayed = 0;
        start();
        return 0;
    }

    private void error() {
        if (onError != null) onError.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (onRequestUpdateTexture != null) onRequestUpdateTexture.onRequestUpdateTexture();
            if (local && ++loopsPlayed >= loops) {
                playing = false;
                if (onCompletion != null) onCompletion.onCompletion(IjkMediaPlayer.this);
            } else if (local) {
                handler.post(this);
            }
        }
    };

    public void start() {
        if (!playing) {
            playing = true;
            handler.post(frame);
        }
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(frame);
    }

    public void stop() {
        pause();
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
    }
}
