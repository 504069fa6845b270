/*
 * Delegates to UIUtils.dp2px, so its rounding applies here too.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public final class PxUtils {

    public static int dpToPx(Context context, int dp) {
        return UIUtils.dp2px(context, dp);
    }
}
