package net.callalin.structure.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Lint treats code in this class as targeting API 16 (Jelly Bean).
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(final View view, final Runnable runnable) {
    }
}
