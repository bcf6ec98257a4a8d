package com.naver.plug;

import com.naver.glink.android.sdk.R;

/**
 * Holds resource ids from the glink sdk's generated R class.
 */
public class PlugConstants {
    /** The copyright logo shown on the cafe info in the plug theme. */
    public static final int COPYRIGHT_LOGO = R.drawable.pl_copyright;
}
