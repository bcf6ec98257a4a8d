package com.naver.plug.cafe.login;

import android.content.Context;

/**
 * The signed-in member's choices kept between runs: the chosen lounge (-1 for the default).
 */
public class LoginPreferences {
    public static void saveLoungeNo(Context context, int loungeNo) {
        // apply() updates memory at once and writes to disk later, so a crash right after can lose
        // the value.
        context.getSharedPreferences("glink_login", Context.MODE_PRIVATE).edit().putInt("lounge_no", loungeNo).apply();
    }
}
