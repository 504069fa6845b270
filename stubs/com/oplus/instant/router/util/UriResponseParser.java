// Stand-in for the OPPO instant router's com.oplus.instant.router.util.UriResponseParser (reads a response from a content uri).
package com.oplus.instant.router.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class UriResponseParser {
    private UriResponseParser() {
    }

    /**
     * The response the uri's content provider holds: the first column of its first row, or null
     * when it holds none.
     */
    public static String parse(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
