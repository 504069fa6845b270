/*
 * Turns ad lifecycle callbacks into named events: each public method picks one event name and
 * builds a string map, either from an AdInfo or from a slot and source. Every path except
 * reportError(String) ends in report, which adds a millisecond time stamp, logs, and hands the
 * pair to ReportHandler.onEvent. Most public methods are aliases that forward to a handful of core
 * reporters, so several names can send the same event. adInfoOf lets bidding and cache reports
 * accept any of the union ad types.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.HashMap;

/**
 * 联盟广告事件上报: every event is logged and sent to the ADX server (ReportHandler.onEvent). Each
 * network's loader names its events its own way; those names lead to one event each (ad_request,
 * ad_load, ad_show, ad_close ...).
 */
public final class AdEventReporter {

    private static final String TAG = "UAD_REPORT";

    /**
     * The caller's map is changed in place: a "time" key is added just before sending, replacing
     * any earlier one.
     */
    static void report(String event, HashMap<String, String> params) {
        params.put("time", String.valueOf(System.currentTimeMillis()));
        BLogger.d(TAG, "上报事件 " + event + " " + params);
        ReportHandler.onEvent(event, params);
    }

    /**
     * A null AdInfo still sends the event, with only the time key.
     */
    private static void report(String event, AdInfo info) {
        report(event, buildEventParams(info));
    }

    private static void report(String event, AdInfo info, long durationMs) {
        // duration is added after the ad parameters, so for ad_close_time a 4200 ms show goes out
        // as duration "4200".
        HashMap<String, String> params = buildEventParams(info);
        params.put("duration", String.valueOf(durationMs));
        report(event, params);
    }

    private static void reportSlot(String event, UnionAdSlot slot, String source) {
        // With a null slot, only source and time are sent.
        HashMap<String, String> params = new HashMap<>();
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unit_id", String.valueOf(slot.getUnitId()));
        }
        params.put("source", source);
        report(event, params);
    }

    private static void reportRequest(String event, UnionAdSlot slot, String source, boolean isBuff) {
        HashMap<String, String> params = new HashMap<>();
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unit_id", String.valueOf(slot.getUnitId()));
        }
        params.put("source", source);
        // The cache flag is sent as "1" or "0"; reportSlot omits this key.
        params.put("buff", isBuff ? "1" : "0");
        report(event, params);
    }

    private static void reportError(String event, long slotId, String source, int code, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", source);
        params.put("code", String.valueOf(code));
        // msg is put as given, so a null message becomes a null value in the map.
        params.put("msg", msg);
        report(event, params);
    }

    private static void reportError(String event, UnionAdSlot slot, String source, int code, String msg) {
        // A null slot is sent as slot id 0.
        reportError(event, slot == null ? 0 : slot.getSlotId(), source, code, msg);
    }

    private static AdInfo adInfoOf(Object ad) {
        // Checks run in this order and the first interface the object implements wins; null or any
        // other type gives null.
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            return ((UnionBannerAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).getAdInfo();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).getAdInfo();
        }
        return null;
    }

    /** The ad's own parameters; an absent AdInfo gives an empty map that the caller may fill. */
    public static HashMap<String, String> buildEventParams(AdInfo info) {
        HashMap<String, String> params = new HashMap<>();
        // Values go through String.valueOf, so a null cpm is sent as the text "null"; without
        // AdInfo the map is empty and callers add their own keys.
        if (info != null) {
            params.put("slot_id", String.valueOf(info.slotId));
            params.put("unit_id", String.valueOf(info.unitId));
            params.put("source", String.valueOf(info.source));
            params.put("cpm", String.valueOf(info.cpm));
            params.put("wf_sort", String.valueOf(info.wfSort));
            params.put("show_source", String.valueOf(info.showSource));
            params.put("fetch_duration", String.valueOf(info.fetchDuration));
        }
        return params;
    }

    public static HashMap<String, String> buildTimeWinParams(AdInfo info) {
        // Gives exactly the same map as buildEventParams.
        return buildEventParams(info);
    }

    // 初始化
    public static void reportInit(String source, int status, String msg) {
        // ad_init carries only source, status and msg, with no ad fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("status", String.valueOf(status));
        params.put("msg", msg);
        report("ad_init", params);
    }

    public static void reportSdkInit(String source, int status, String msg) {
        reportInit(source, status, msg);
    }

    // 请求
    public static void reportRequest(UnionAdSlot slot, String source, boolean isBuff) {
        // Both reportRequest overloads send ad_request, but only this one adds the buff key. The
        // three aliases below it keep that key, while reportStart, reportRequestStart and
        // reportSplashRequest do not.
        reportRequest("ad_request", slot, source, isBuff);
    }

    public static void reportRequest(UnionAdSlot slot, String source) {
        reportSlot("ad_request", slot, source);
    }

    public static void reportBuffRequest(UnionAdSlot slot, String source, boolean isBuff) {
        reportRequest(slot, source, isBuff);
    }

    public static void reportRewardRequest(UnionAdSlot slot, String source, boolean isBuff) {
        reportRequest(slot, source, isBuff);
    }

    public static void reportAdRequest(UnionAdSlot slot, String source, boolean isBuff) {
        reportRequest(slot, source, isBuff);
    }

    public static void reportStart(UnionAdSlot slot, String source) {
        reportRequest(slot, source);
    }

    public static void reportRequestStart(UnionAdSlot slot, String source) {
        reportRequest(slot, source);
    }

    public static void reportSplashRequest(UnionAdSlot slot, String source) {
        reportRequest(slot, source);
    }

    // 请求失败 (code 6000x, or the network's own code)
    public static void reportError(long slotId, String source, int code, String msg) {
        // Load failures by slot id or by slot object all become ad_error through the aliases
        // below; only reportSdkError and reportShowError use other event names.
        reportError("ad_error", slotId, source, code, msg);
    }

    public static void reportError(UnionAdSlot slot, String source, int code, String msg) {
        reportError("ad_error", slot, source, code, msg);
    }

    public static void reportSlotError(long slotId, String source, int code, String msg) {
        reportError(slotId, source, code, msg);
    }

    public static void reportRequestFail(long slotId, String source, int code, String msg) {
        reportError(slotId, source, code, msg);
    }

    public static void reportRequestFail(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    public static void reportLoadFail(long slotId, String source, int code, String msg) {
        reportError(slotId, source, code, msg);
    }

    public static void reportLoadFail(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    public static void reportLoadFailed(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    public static void reportLoadError(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    public static void reportFail(UnionAdSlot slot, String source, int code, String msg) {
        reportError(slot, source, code, msg);
    }

    public static void reportSdkError(UnionAdSlot slot, String source, int code, String msg) {
        // Same keys as ad_error, but sent as ad_sdk_error.
        reportError("ad_sdk_error", slot, source, code, msg);
    }

    public static void reportShowError(long slotId, String source, int code, String msg) {
        // ad_show_error keys the failure by slot id only, with no AdInfo.
        reportError("ad_show_error", slotId, source, code, msg);
    }

    public static void reportError(String msg) {
        // This overload goes to ErrorReporter.reportFail instead of report, so it sends no slot,
        // source or time keys from here.
        ErrorReporter.reportFail(msg);
    }

    // 加载成功 (with the fetch time) and 实时加载 (a load that is not a buffer preload)
    public static void reportLoaded(AdInfo info) {
        // reportLoaded, its aliases and reportCache send ad_load, while the similarly named
        // reportLoad and reportCacheLoad send ad_load_realtime; check the target before picking a
        // name.
        report("ad_load", info);
    }

    public static void reportAdLoaded(AdInfo info) {
        reportLoaded(info);
    }

    public static void reportAdInfo(AdInfo info) {
        reportLoaded(info);
    }

    public static void reportLoadSuccess(AdInfo info) {
        reportLoaded(info);
    }

    public static void reportAdLoad(AdInfo info) {
        reportLoaded(info);
    }

    public static void reportCache(AdInfo info) {
        reportLoaded(info);
    }

    public static void reportRealtimeLoaded(AdInfo info) {
        // ad_load_realtime is reached from five aliases, including reportFill and
        // reportNonBufferShow.
        report("ad_load_realtime", info);
    }

    public static void reportLoad(AdInfo info) {
        reportRealtimeLoaded(info);
    }

    public static void reportAdFetched(AdInfo info) {
        reportRealtimeLoaded(info);
    }

    public static void reportCacheLoad(AdInfo info) {
        reportRealtimeLoaded(info);
    }

    public static void reportFill(AdInfo info) {
        reportRealtimeLoaded(info);
    }

    public static void reportNonBufferShow(AdInfo info) {
        reportRealtimeLoaded(info);
    }

    public static void reportDuplicate(AdInfo info) {
        // ad_duplicate carries only the ad parameters of the duplicate.
        report("ad_duplicate", info);
    }

    public static void reportAdDuplicate(AdInfo info) {
        reportDuplicate(info);
    }

    public static void reportDuplicateAd(AdInfo info) {
        reportDuplicate(info);
    }

    // 展示
    public static void reportRender(AdInfo info) {
        report("ad_render", info);
    }

    public static void reportShow(AdInfo info) {
        // reportAdShow and reportExpose send ad_show, whereas reportExposure sends its own
        // ad_exposure event.
        report("ad_show", info);
    }

    public static void reportAdShow(AdInfo info) {
        reportShow(info);
    }

    public static void reportExpose(AdInfo info) {
        reportShow(info);
    }

    public static void reportExposure(AdInfo info) {
        report("ad_exposure", info);
    }

    public static void reportFirstShow(AdInfo info) {
        // ad_first_show is its own event name and is never sent by reportShow.
        report("ad_first_show", info);
    }

    public static void reportShowFail(AdInfo info, String source) {
        // The source argument overwrites the AdInfo source, so a holder can report under its own
        // channel name even when AdInfo is null.
        HashMap<String, String> params = buildEventParams(info);
        params.put("source", source);
        report("ad_show_fail", params);
    }

    public static void reportShowFailed(AdInfo info, String source) {
        reportShowFail(info, source);
    }

    public static void reportNotReady(AdInfo info, String source) {
        reportShowFail(info, source);
    }

    // 点击
    public static void reportClick(AdInfo info) {
        report("ad_click", info);
    }

    public static void reportAdClick(AdInfo info) {
        reportClick(info);
    }

    /** The first click on an app ad, after which the install is watched. */
    public static void reportClickReward(AdInfo info) {
        // ad_click_app is separate from ad_click; reportClick does not send it.
        report("ad_click_app", info);
    }

    public static void reportAppClick(AdInfo info) {
        reportClickReward(info);
    }

    public static void reportClickCache(AdInfo info) {
        reportClickReward(info);
    }

    public static void reportDownloadClick(AdInfo info) {
        reportClickReward(info);
    }

    // 播放
    public static void reportVideoComplete(AdInfo info) {
        report("ad_video_complete", info);
    }

    public static void reportPlayEnd(AdInfo info) {
        reportVideoComplete(info);
    }

    public static void reportVideoEnd(AdInfo info) {
        reportVideoComplete(info);
    }

    public static void reportVideoPause(AdInfo info, long playMs) {
        // playMs goes out as the duration key.
        report("ad_video_pause", info, playMs);
    }

    public static void reportSkip(AdInfo info) {
        report("ad_skip", info);
    }

    public static void reportAdSkip(AdInfo info) {
        reportSkip(info);
    }

    public static void reportTimeOver(AdInfo info) {
        // reportDismiss sends ad_time_over, not a dismiss or close event.
        report("ad_time_over", info);
    }

    public static void reportDismiss(AdInfo info) {
        reportTimeOver(info);
    }

    public static void reportAdFinish(AdInfo info) {
        // ad_finish has no alias and is distinct from ad_video_complete.
        report("ad_finish", info);
    }

    // 奖励
    public static void reportReward(AdInfo info) {
        // reportRewardVerify sends the same ad_reward event.
        report("ad_reward", info);
    }

    public static void reportRewardVerify(AdInfo info) {
        reportReward(info);
    }

    // 关闭
    public static void reportClose(AdInfo info) {
        // ad_close carries no duration; the length of the show goes in the separate ad_close_time
        // event.
        report("ad_close", info);
    }

    public static void reportCloseDuration(AdInfo info, long showMs) {
        report("ad_close_time", info, showMs);
    }

    public static void reportAdClose(AdInfo info, long showMs) {
        // Sends two events in order, ad_close then ad_close_time, the same pair ShowListener sends
        // on close.
        reportClose(info);
        reportCloseDuration(info, showMs);
    }

    /**
     * These four aliases send only ad_close_time, never ad_close.
     */
    public static void reportCloseTime(AdInfo info, long showMs) {
        reportCloseDuration(info, showMs);
    }

    public static void reportCloseWithDuration(AdInfo info, long showMs) {
        reportCloseDuration(info, showMs);
    }

    public static void reportPlayDuration(AdInfo info, long showMs) {
        reportCloseDuration(info, showMs);
    }

    public static void reportPlayTime(AdInfo info, long showMs) {
        reportCloseDuration(info, showMs);
    }

    // 下载安装
    public static void reportDownloadStart(AdInfo info) {
        // reportDownloadActive also sends ad_download_start.
        report("ad_download_start", info);
    }

    public static void reportDownloadActive(AdInfo info) {
        reportDownloadStart(info);
    }

    public static void reportDownloadFinish(AdInfo info) {
        report("ad_download_finish", info);
    }

    public static void reportInstalled(AdInfo info) {
        report("ad_installed", info);
    }

    // 竞价: event is "third_bidding_win" or "third_bidding_loss"
    public static void reportBidding(String source, long slotId, AdInfo info, Object otherAd, String event) {
        // The source and slotId arguments overwrite those from info. otherAd may be an AdInfo or
        // any union ad: a competing holder priced "15" adds other_cpm "15" and its source, while
        // an otherAd that cannot be resolved adds neither key.
        HashMap<String, String> params = buildEventParams(info);
        params.put("source", source);
        params.put("slot_id", String.valueOf(slotId));
        AdInfo otherInfo = otherAd instanceof AdInfo ? (AdInfo) otherAd : adInfoOf(otherAd);
        if (otherInfo != null) {
            params.put("other_source", String.valueOf(otherInfo.source));
            params.put("other_cpm", String.valueOf(otherInfo.cpm));
        }
        report(event, params);
    }

    /**
     * Both aliases pass the event name through unchanged.
     */
    public static void reportBiddingResult(String source, long slotId, AdInfo info, Object otherAd, String event) {
        reportBidding(source, slotId, info, otherAd, event);
    }

    public static void reportBiddingEvent(String source, long slotId, AdInfo info, Object otherAd, String event) {
        reportBidding(source, slotId, info, otherAd, event);
    }

    public static void reportBiddingError(String source, long slotId, String event, String msg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("slot_id", String.valueOf(slotId));
        params.put("msg", msg);
        // The suffix is appended to the caller's name, so "third_bidding_loss" becomes
        // "third_bidding_loss_error".
        report(event + "_error", params);
    }

    // 缓存
    public static void reportInvalidAd(Object ad) {
        // adInfoOf resolves the ad; an unknown type or null still sends ad_invalid with only the
        // time key.
        report("ad_invalid", adInfoOf(ad));
    }

    public static void reportUnusedAd(Object ad) {
        // Same resolution as reportInvalidAd, under the ad_unused event.
        report("ad_unused", adInfoOf(ad));
    }
}
