/*
 * Forwards a slot load error unchanged to LoadErrorHandler.onFeedLoadError, which logs and reports
 * it and ignores a null slot.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.union.sdk.UnionAdSlot;

/**
 * The feed load-error report under the name GdtAdLoader uses; see LoadErrorHandler.
 */
public final class BiddingErrorReporter {

    public static void reportSlotError(UnionAdSlot slot, int code, String msg, String source) {
        LoadErrorHandler.onFeedLoadError(slot, code, msg, source);
    }
}
