/*
 * Builds the competitor data sent with a reward-video bidding result. Every public method ends in
 * reportOf: loss reports take the winner as competitor, and win reports take the second-highest
 * ad. The compute, get and build*Data names are plain aliases of buildLossReport and
 * buildWinReport. The result is never null; when nothing can be reported it is an empty source
 * with price 0.
 */
package com.lannevel.union.sdk.bidcache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * 竞价 win/loss 上报数据：上报给广告网络的竞争方来源与价格（元）。
 * 竞争方不是另一家网络、或价格不可用（为空、非数字、"1" 底价占位）时返回空来源，由调用方按自己的规则计价。
 */
public final class BiddingReporter {

    /**
     * 竞败上报：竞争方为胜出的 winner
     */
    public static BiddingReportData buildLossReport(String source, UnionRewardVideoAd winner, UnionRewardVideoAd loser) {
        return reportOf(source, winner, "loss");
    }

    /**
     * 竞胜上报：竞争方为第二高价 second
     */
    public static BiddingReportData buildWinReport(String source, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        return reportOf(source, second, "win");
    }

    public static BiddingReportData computeLossReport(String source, UnionRewardVideoAd winner, UnionRewardVideoAd loser) {
        return buildLossReport(source, winner, loser);
    }

    public static BiddingReportData computeWinReport(String source, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        return buildWinReport(source, winner, second);
    }

    public static BiddingReportData getLossReportData(String source, UnionRewardVideoAd winner, UnionRewardVideoAd loser) {
        return buildLossReport(source, winner, loser);
    }

    public static BiddingReportData getWinReportData(String source, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        return buildWinReport(source, winner, second);
    }

    public static BiddingReportData buildLossReportData(String source, UnionRewardVideoAd winner, UnionRewardVideoAd loser) {
        return buildLossReport(source, winner, loser);
    }

    public static BiddingReportData buildWinReportData(String source, UnionRewardVideoAd winner, UnionRewardVideoAd second) {
        return buildWinReport(source, winner, second);
    }

    private static BiddingReportData reportOf(String source, UnionRewardVideoAd competitor, String type) {
        try {
            if (competitor != null && competitor.getAdInfo() != null) {
                String competitorSource = competitor.getAdInfo().source;
                String cpm = competitor.getAdInfo().cpm;
                // All four conditions must hold. For example, reporting source "gdt" with
                // competitor source "ks" and cpm "12.34" gives ("ks", 12.34). A competitor from
                // "gdt" itself, an empty cpm or "1" falls through to the empty result.
                if (!TextUtils.isEmpty(competitorSource) && !competitorSource.equals(source)
                        && !TextUtils.isEmpty(cpm) && !"1".equals(cpm)) {
                    // A non-numeric cpm such as "abc" throws NumberFormatException here, which the
                    // catch turns into a logged error and the empty result.
                    double reportCpm = Double.parseDouble(cpm);
                    BLogger.d("UAD_BIDDING_LOG", source + " " + type + " 上报竞争方 source=" + competitorSource + " cpm=" + reportCpm);
                    return new BiddingReportData(competitorSource, reportCpm);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", source + " " + type + " 上报数据异常:" + e.getMessage());
        }
        return new BiddingReportData("", 0);
    }
}
