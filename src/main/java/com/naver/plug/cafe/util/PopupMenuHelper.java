package com.naver.plug.cafe.util;

import android.view.View;
import android.widget.PopupMenu;

/**
 * Shows a menu resource as a popup on a view.
 */
public class PopupMenuHelper {
    /**
     * Shown at once. The returned popup lets the caller dismiss or change it.
     */
    public static PopupMenu show(View anchor, int menuRes, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.inflate(menuRes);
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
        return popupMenu;
    }
}
