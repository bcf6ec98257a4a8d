/*
 * Orders camera sizes by pixel area; chooseOutputSize uses it with Collections.max to take the
 * largest candidate.
 */
package com.netease.insightar.hardware;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Size;

import java.util.Comparator;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class SizeComparator implements Comparator {

    final Camera2Controller camera;

    SizeComparator(Camera2Controller camera) {
        this.camera = camera;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareSizes((Size) obj1, (Size) obj2);
    }

    public int compareSizes(Size sizeA, Size sizeB) {
        // Areas are computed as long so large sizes do not overflow int. For example, 1920x1080
        // (2073600) against 1280x720 (921600) gives 1.
        return Long.signum(sizeA.getWidth() * (long) sizeA.getHeight() - sizeB.getWidth() * (long) sizeB.getHeight());
    }
}
