/*
 * Shared click listener that ignores every click; installing it makes a view clickable without
 * giving clicks any effect, as DialogFragmentView does.
 */
package com.naver.plug.cafe.ui.parent.plugfragment;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    private static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {

    }

    public static View.OnClickListener get() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {

    }
}
