/*
 * Logs a feed load failure with its source and unit id, then reports it as a slot error through
 * AdEventReporter.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.report.AdEventReporter;

/**
 * 信息流请求失败处理：缓存请求与实时请求的失败都上报广告位错误。
 */
public final class LoadErrorHandler {

    public static void onFeedLoadError(UnionAdSlot slot, int code, String msg, String source) {
        // A null slot is dropped without a log or report.
        if (slot == null) {
            return;
        }
        BLogger.e("UAD_FEED_LOG", slot.getSlotId() + " " + source + " 信息流请求失败 code=" + code + " msg=" + msg + " unitId=" + slot.getUnitId());
        AdEventReporter.reportSlotError(slot.getSlotId(), source, code, msg);
    }
}
