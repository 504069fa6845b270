// Stand-in for the GDT SDK's com.qq.e.ads.nativ.ADSize: a size in dp, or MATCH_PARENT / WRAP_CONTENT.
package com.qq.e.ads.nativ;

import android.content.Context;

public final class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The size in pixels; negative values (MATCH_PARENT, WRAP_CONTENT) pass through. */
    static int toPx(Context context, int dp) {
        return dp < 0 ? dp : Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
