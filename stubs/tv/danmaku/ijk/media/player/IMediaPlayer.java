/*
 * Stand-in for the CC ijkplayer's player interface (tv.danmaku.ijk.media.player, not served by a
 * registry): the listener types that IjkMediaPlayer calls back.
 */
package tv.danmaku.ijk.media.player;

import java.util.List;

public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_IO = -1004;

    interface OnRequestUpdateTexture {
        void onRequestUpdateTexture();
    }

    interface onGetVbrListListener {
        void setVbrList(List<String> vbrList, String hostip);
    }

    interface onNotifyIsFreeStreamListener {
        void notifyIsFreeStream(int nFreeFlow);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface onReportStatics {
        void reportHttpStatics(String msgJson);
    }
}
