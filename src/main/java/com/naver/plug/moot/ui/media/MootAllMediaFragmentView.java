package com.naver.plug.moot.ui.media;

import android.content.Context;

import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.media.AllMediaFragmentView;

/**
 * The media list of a moot (community) plug; it lists the same way as a cafe's.
 */
public class MootAllMediaFragmentView extends AllMediaFragmentView {
    public MootAllMediaFragmentView(Context context) {
        super(context);
    }

    /**
     * Builds the view and attaches the menu through the base class's withMenu, whose result is
     * returned as this type.
     */
    public static MootAllMediaFragmentView newInstance(Context context, Menu menu) {
        return withMenu(new MootAllMediaFragmentView(context), menu);
    }
}
