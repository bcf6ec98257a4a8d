package com.naver.plug.cafe.util;

/**
 * A screen split into a view that shows and a presenter that decides.
 */
public class Mvp {
    public interface MvpPresenter {
        void startWatching();
    }

    /**
     * P ties a view to the one presenter type it accepts.
     */
    public interface MvpView<P extends MvpPresenter> {
        void setPresenter(P presenter);
    }
}
