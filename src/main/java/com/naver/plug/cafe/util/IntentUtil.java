package com.naver.plug.cafe.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {
    /**
     * Offers the text to the apps that share, under the chooser's title.
     */
    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown every time, even when the user has set a default app.
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Opens the url in a browser; flags of -1 adds none.
     */
    public static void openUrl(Context context, String url, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // -1 means no flags. Any other value, 0 included, is added.
        if (flags != -1) {
            intent.addFlags(flags);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
