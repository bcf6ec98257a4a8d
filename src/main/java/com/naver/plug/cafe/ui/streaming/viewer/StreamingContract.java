/*
 * Declares the pair of interfaces through which the viewer screen's presenter and view talk. The
 * presenter takes user actions: loading, polling, quality selection, replay, delete, report, like
 * and share. The view receives display commands in return: progress, messages, titles, quality,
 * the streaming itself, like counts and the report screen.
 */
package com.naver.plug.cafe.ui.streaming.viewer;

import android.support.annotation.DrawableRes;

import com.naver.plug.cafe.api.streaming.StreamingResponse;
import com.naver.plug.cafe.ui.streaming.StreamingReportFragment;
import com.naver.plug.cafe.util.Mvp;

class StreamingContract {

    interface StreamingPresenter extends Mvp.MvpPresenter {

        /**
         * Takes the WatchingStreaming model that the view's display methods, such as showStreaming
         * and replay, receive back.
         */
        void loadStreaming(WatchingStreaming streaming);

        WatchingStreaming.Type getType();

        void sendWatchTime();

        void startPolling();

        /**
         * changed is true when the member picked the quality, false for the first selection.
         */
        void selectQuality(StreamingResponse.Quality quality, boolean changed);

        void stopPolling();

        void replay();

        void chooseQuality();

        void deleteVideo();

        void report();

        void like();

        void share();
    }

    interface StreamingView extends Mvp.MvpView<StreamingPresenter> {

        void showProgress();

        void hideProgress();

        void showMessage(String message, @DrawableRes int resId);

        void showTitle(String title);

        void replay(WatchingStreaming streaming);

        /**
         * Shows the quality's title and plays it, whether or not it changed.
         */
        void showQuality(StreamingResponse.Quality quality, boolean changed);

        void showStreaming(WatchingStreaming streaming);

        void showQualityChooser(WatchingStreaming streaming);

        /**
         * Takes both the count and the member's liked state, so the view can update the number and
         * the like indicator in one call.
         */
        void updateLikeCount(int likeCount, boolean liked);

        void showReport(StreamingReportFragment.Report report);
    }
}
