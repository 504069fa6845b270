/*
 * Connects the GDT ad SDK to the union ad layer. It starts the SDK and loads reward-video,
 * full-screen, splash, feed, draw, 1.0 interstitial and banner ads. It shows interstitial, reward
 * and splash ads, and tells the SDK who won or lost a bid. Most loaders check the slot, report the
 * request, build an SDK object with an anonymous listener, and store that object on a union holder
 * before starting the load. The listener's load callback fills an AdInfo from the slot and the SDK
 * price, then hands the holder to the caller's listener or to a waterfall. Class-wide static state
 * is shared by all calls: SDK start flags, the last show time, the latest native loader and the
 * install-tracking map.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdConstants;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.hz.AdCacheUtils;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.drawvideo.BannerAdHolder;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.RewardAdListener;
import com.lannevel.union.sdk.drawvideo.SplashAdHolder;
import com.lannevel.union.sdk.drawvideo.SspInteractionAd;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.drawvideo.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.bidcache.AdCacheHelper;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.bidcache.BiddingErrorReporter;
import com.lannevel.union.sdk.bidcache.BiddingMaterialChecker;
import com.lannevel.union.sdk.bidcache.BiddingReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.waterfall.WaterfallCallback;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * description : 广点通
 */
public final class GdtAdLoader {

  /**
   * Latest native unified loader. loadFeedInfoFlowAd and loadDrawVideoAd each replace it before
   * calling loadData, so a later call of either one overwrites the reference kept for an earlier
   * request.
   */
  private static NativeUnifiedAD nativeUnifiedAd;
  /**
   * Wall-clock millis of the latest show callback from reward, full-screen interstitial or 1.0
   * interstitial ads. Their close callbacks subtract it from the current time to get the watch
   * time, so one value is shared across these ad types rather than kept per ad.
   */
  private static long lastShowTime;
  /**
   * Set to true only inside the SDK start success callback. init reads it together with lastAppId
   * to decide whether to start the SDK again.
   */
  private static boolean sdkStarted = false;
  /**
   * App id of the last successful SDK start, and null until one succeeds. init compares it with
   * the incoming id, and loadRewardVideoAd passes it into the server-side verification custom
   * data.
   */
  private static String lastAppId;

  /**
   * Maps a package name to the AdInfo of a clicked ad that is waiting for an install.
   * addInstallListener creates it lazily and handleAppInstalled drains it. As a WeakHashMap it
   * holds its String keys weakly, so an entry can drop out once nothing else references that key
   * object.
   */
  private static WeakHashMap<String, AdInfo> installListenerMap;


  /**
   * Sends the winning price to the losing GDT ad and records the outcome. The first instanceof
   * check that matches either argument picks the branch, in the order reward, 1.0 interstitial,
   * splash, banner, feed, full-screen. For most types a null winner means there was no competing
   * price, and the slot's average cpm is sent instead. Prices go to the SDK as the cpm times 100,
   * truncated to int.
   */
  public static void sendLossNotification(long slotId, Object winAdObject, Object lossAdObject) {

    // Any failure inside lands in the catch below, which logs it and reports a bidding error
    // instead of notifying the SDK. Examples are a NumberFormatException from Double.parseDouble
    // on a cpm string, or a ClassCastException when an argument is not the holder type that it is
    // cast to.
    try {
      // Because the match is on either argument, this branch also runs when only the loser is
      // known. The casts that follow treat both objects, when present, as the same union type.
      if (winAdObject instanceof UnionRewardVideoAd || lossAdObject instanceof UnionRewardVideoAd) {
        if(winAdObject != null && ((UnionRewardVideoAd) winAdObject).getAdInfo() != null){
          BLogger
              .d("UAD_BIDDING_LOG",
                  "gdt sendLossNotification ecpm=" + Double
                      .parseDouble(((UnionRewardVideoAd) winAdObject).getAdInfo().cpm) * 100, true);

          // A winner cpm of exactly "1" is replaced by the slot's lowest cpm before pricing. For
          // example, cpm "1" with lowest cpm 3 gives winPriceCpm "3" and reportPrice 300.0, while
          // cpm "12.50" gives 1250.0.
          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAdObject).getAdInfo().slotId);
          String winPriceCpm = "1".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().cpm)? String.valueOf(lowestCpm):((UnionRewardVideoAd) winAdObject).getAdInfo().cpm;
          double reportPrice = Double.parseDouble(winPriceCpm) * 100;
          // The report data can override the price. When its source is non-empty, its report cpm
          // times 100 replaces reportPrice, and the loser's AdInfo records that cpm and source, so
          // later reports for the losing ad carry the price that was actually sent.
          BiddingReportData reportData = BiddingReporter.buildLossReportData("gdt", (UnionRewardVideoAd) winAdObject, (UnionRewardVideoAd) lossAdObject);
          if(!TextUtils.isEmpty(reportData.getSource())) {
            reportPrice = reportData.getReportCpm() * 100;
            ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = reportPrice / 100 +"";
            ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = reportData.getSource();
          }
          // The reward SDK takes a map. winPrice is the int-truncated price and lossReason is 1 on
          // this path.
          Map<String, Object> info = new HashMap<>();
          info.put("winPrice", (int) reportPrice);
          info.put("lossReason", 1);
          // adnId is the Integer 1 when the winner's source is "gdt" and 2 for any other source.
          // For example, a winner from another network with cpm "5.00" sends winPrice 500 and
          // adnId 2.
          info.put("adnId", "gdt".equals(((UnionRewardVideoAd) winAdObject).getAdInfo().source) ? Integer.valueOf(1) : Integer.valueOf(2));
          ((RewardAdHolder) lossAdObject).gdtRewardVideoAd.sendLossNotification(info);
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), (UnionRewardVideoAd) lossAdObject, "third_bidding_loss");
        } else if(winAdObject == null && lossAdObject != null){
          //当ecpm 不出时 获取平均价
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
          // With no winner the slot's average cpm stands in. For example, an average of 2.5 sends
          // 250 with lossReason 1 and an empty adn id, and the result is reported with a null
          // winner AdInfo.
          double reportPrice = avgCpm * 100;
          BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + avgCpm, true);
          ((RewardAdHolder) lossAdObject).gdtRewardVideoAd
              .sendLossNotification((int) reportPrice, 1, "");
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, null, lossAdObject, "third_bidding_loss");

        }
      } else if (winAdObject instanceof UnionInteractionAd || lossAdObject instanceof UnionInteractionAd) {
        // The 1.0 interstitial path applies the same "1"-to-lowest-cpm rule and average fallback
        // as the reward path, but has no report-data override. It passes the adn id as the string
        // "1" or "2" through the three-argument SDK call.
        if(winAdObject != null && ((UnionInteractionAd) winAdObject).getAdInfo() != null){
          BLogger
              .d("UAD_BIDDING_LOG",
                  "gdt插屏 sendLossNotification ecpm=" + Double
                      .parseDouble(((UnionInteractionAd) winAdObject).getAdInfo().cpm) * 100, true);

          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) winAdObject).getAdInfo().slotId);
          String winPriceCpm = "1".equals(((UnionInteractionAd) winAdObject).getAdInfo().cpm)? String.valueOf(lowestCpm):((UnionInteractionAd) winAdObject).getAdInfo().cpm;
          // The cast to int truncates the price, so a cpm of "7.259" gives 725.9 and then 725.
          double reportPrice = Double.parseDouble(winPriceCpm) * 100;

          ((UnionInteractionAd) lossAdObject).getUnifiedInterstitialAD().sendLossNotification((int) reportPrice,1,"gdt".equals(((UnionInteractionAd) winAdObject).getAdInfo().source) ? "1": "2");
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionInteractionAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
        } else if(winAdObject == null && lossAdObject != null){
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
          double reportPrice = avgCpm * 100;
          BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + avgCpm, true);
          ((UnionInteractionAd) lossAdObject).getUnifiedInterstitialAD().sendLossNotification((int) reportPrice,1,"");
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, null, lossAdObject, "third_bidding_loss");

        }
      } else if (winAdObject instanceof UnionSplashAd || lossAdObject instanceof UnionSplashAd) {
        // The splash path parses the winner's cpm directly, with no "1" substitution. adnId is 1
        // only when the winner's source is "gdt" and its cpm is strictly higher than the loser's.
        // For example, winner 8.0 against loser 5.0 gives 1, while equal prices give 2.
        Map<String, Object> info = new HashMap<>();
        double reportPrice = Double.parseDouble(((UnionSplashAd)winAdObject).getAdInfo().cpm) * 100;
        info.put("lossReason", 1);
        info.put("adnId", "gdt".equals(((UnionSplashAd) winAdObject).getAdInfo().source) && Double.parseDouble(((UnionSplashAd) winAdObject).getAdInfo().cpm) > Double.parseDouble(((UnionSplashAd) lossAdObject).getAdInfo().cpm) ? Integer.valueOf(1): Integer.valueOf(2));

        info.put("winPrice", (int) reportPrice);
        BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=" + reportPrice, true);
        ((UnionSplashAd) lossAdObject).getSplashAD().sendLossNotification(info);
        //上报竞价结果
        AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionSplashAd) winAdObject).getAdInfo(), (UnionSplashAd) lossAdObject, "third_bidding_loss");
      } else if (winAdObject instanceof UnionBannerAd || lossAdObject instanceof UnionBannerAd) {
        if(winAdObject != null && ((UnionBannerAd) winAdObject).getAdInfo() != null){
          BLogger
              .d("UAD_BANNER_LOG",
                  "gdt banner sendLossNotification ecpm=" + Double
                      .parseDouble(((UnionBannerAd)winAdObject).getAdInfo().cpm) * 100);

          // Banner losses follow the same winner and average rules. The notification goes to the
          // UnifiedBannerView kept on the loser's BannerAdHolder.
          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd) winAdObject).getAdInfo().slotId);
          String winPriceCpm = "1".equals(((UnionBannerAd) winAdObject).getAdInfo().cpm)? String.valueOf(lowestCpm):((UnionBannerAd) winAdObject).getAdInfo().cpm;
          double reportPrice = Double.parseDouble(winPriceCpm) * 100;

          ((BannerAdHolder) lossAdObject).bannerView.sendLossNotification((int) reportPrice,1,"gdt".equals(((UnionBannerAd) winAdObject).getAdInfo().source) ? "1": "2");
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionBannerAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
        } else if(winAdObject == null && lossAdObject != null){
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
          double reportPrice = avgCpm * 100;
          BLogger.d("UAD_BIDDING_LOG", "gdt banner sendLossNotification avgCpm=" + avgCpm, true);
          ((BannerAdHolder) lossAdObject).bannerView.sendLossNotification((int) reportPrice,1,"");
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, null, lossAdObject, "third_bidding_loss");
        }
      } else if (winAdObject instanceof UnionFeedAd || lossAdObject instanceof UnionFeedAd) {
        // Feed losses go to the losing ad's GDT express view. They use the same "1"-to-lowest-cpm
        // substitution and the same "gdt" to "1" adn id mapping as the interstitial path.
        if(winAdObject != null && ((UnionFeedAd) winAdObject).getAdInfo() != null) {
          BLogger.d("UAD_FEED_LOG","gdt feed sendLossNotification ecpm=" + Double
                  .parseDouble(((UnionFeedAd) winAdObject).getAdInfo().cpm) * 100);

          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) winAdObject).getAdInfo().slotId);
          String winPriceCpm = "1".equals(((UnionFeedAd) winAdObject).getAdInfo().cpm)? String.valueOf(lowestCpm):((UnionFeedAd) winAdObject).getAdInfo().cpm;
          double reportPrice = Double.parseDouble(winPriceCpm) * 100;

          ((UnionFeedAd) lossAdObject).getGdtExpressFeedAd()
                  .sendLossNotification((int) reportPrice, 1, "gdt".equals(((UnionFeedAd) winAdObject).getAdInfo().source) ? "1" : "2");
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionFeedAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_loss");
        }else if(winAdObject == null && lossAdObject != null){
          // The average-cpm price is computed inline here. For example, an average of 2.5 sends
          // (int) 250.0, which is 250.
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
          BLogger.d("UAD_FEED_LOG","gdt feed sendLossNotification avgCpm=" + avgCpm, true);
          ((UnionFeedAd) lossAdObject).getGdtExpressFeedAd()
                  .sendLossNotification((int) (avgCpm * 100), 1, "");
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, null, lossAdObject, "third_bidding_loss");

        }
      } else if (winAdObject instanceof UnionFullScreenVideoAd || lossAdObject instanceof UnionFullScreenVideoAd) {
        // Full-screen pricing starts from the highest cached slot cpm. A winner with an AdInfo
        // replaces it with the winner's price. adnId stays "2" unless that winner's source is
        // "gdt".
        double reportPrice = BiddingCacheChecker.getHighestSlotCpm() * 100;
        String adnId = "2";
        AdInfo adInfo = null;
        if(winAdObject != null && ((UnionFullScreenVideoAd) winAdObject).getAdInfo() != null){
          adInfo = ((UnionFullScreenVideoAd) winAdObject).getAdInfo();
          int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(adInfo.slotId);
          String winPriceCpm = "1".equals(adInfo.cpm) ? String.valueOf(lowestCpm) : adInfo.cpm;
          reportPrice = Double.parseDouble(winPriceCpm) * 100;

          adnId = "gdt".equals(adInfo.source) ? "1": "2";

        }
        //当ecpm 不出时 获取平均价
        if(reportPrice <= 0){
          // The average is used only when the price so far is zero or negative. For example, a
          // highest cached cpm of 0 and no winner give 0, so an average of 2.5 is used and
          // winPrice becomes 250.
          reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("winPrice", (int) reportPrice);
        info.put("lossReason", 1);
        info.put("adnId", adnId);
        // A full-screen holder is backed by one of three SDK objects. The first non-null one, in
        // the order interstitial, native express view, splash, receives the map. If none is set,
        // nothing reaches the SDK, but the result is still reported below.
        if (((UnionFullScreenAdImpl) lossAdObject).gdtInterstitialAd != null) {
          ((UnionFullScreenAdImpl) lossAdObject).gdtInterstitialAd.sendLossNotification(info);
        } else if (((UnionFullScreenAdImpl) lossAdObject).gdtNativeExpressView != null) {
          ((UnionFullScreenAdImpl) lossAdObject).gdtNativeExpressView.sendLossNotification(info);
        } else if (((UnionFullScreenAdImpl) lossAdObject).gdtSplashAd != null) {
          ((UnionFullScreenAdImpl) lossAdObject).gdtSplashAd.sendLossNotification(info);
        }
        // Without a winner AdInfo, a placeholder is made so that the report still carries a price.
        // For example, reportPrice 250 yields cpm "2.5".
        if(adInfo == null){
          adInfo = new AdInfo();
          adInfo.cpm = reportPrice / 100 + "";
        }
        BLogger.d("UAD_FULL_LOG", "gdt full sendLossNotification ecpm=" + reportPrice);
        //上报竞价结果
        AdEventReporter.reportBiddingResult("gdt", slotId, adInfo, lossAdObject, "third_bidding_loss");
      }
    }catch (Exception e){
      // Errors stop here and nothing is rethrown, so the caller cannot tell a failed notification
      // from a sent one.
      BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error="+e.getMessage());
      AdEventReporter.reportBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
      return;
    }


  }

  /**
   * Tells the winning GDT ad that it won and records the outcome. Only the reward branch accepts a
   * loser of any type, or null. The other branches need both arguments to be the same union type,
   * because instanceof is false for null, so a null or mismatched loser sends nothing for them.
   */
  public static void sendWinNotification(long slotId, Object winAdObject, Object lossAdObject) {

    try {


      // Only the winner has to be a reward ad. The highest loss price it is told depends on what
      // the loser is, as computed below.
      if (winAdObject instanceof UnionRewardVideoAd) {
        if(winAdObject != null && ((UnionRewardVideoAd) winAdObject).getAdInfo() != null){
          BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm, true);
          double reportPrice = 0;
          // A reward loser supplies the highest loss price. Its cpm "1" is replaced by the slot's
          // lowest cpm, and an override from buildWinReportData is written back onto the loser's
          // AdInfo. For example, a loser cpm of "6.00" with no override gives 600.
          if (lossAdObject != null && lossAdObject instanceof UnionRewardVideoAd) {
            int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAdObject).getAdInfo().slotId);
            String lostPriceCpm = "1".equals(((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm)? String.valueOf(lowestCpm):((UnionRewardVideoAd) lossAdObject).getAdInfo().cpm;
            reportPrice = Double.parseDouble(lostPriceCpm) * 100;
            BiddingReportData reportData = BiddingReporter.buildWinReportData("gdt", (UnionRewardVideoAd) winAdObject, (UnionRewardVideoAd) lossAdObject);
            BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + reportPrice, true);
            if(!TextUtils.isEmpty(reportData.getSource())){
              reportPrice = reportData.getReportCpm() * 100;
              ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportCpm = reportPrice / 100 +"";
              ((UnionRewardVideoAd) lossAdObject).getAdInfo().reportSource = reportData.getSource();

              BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + reportPrice, true);
            }
          } else {
            //当其它方都没有出价的时候，按照平均出价
            reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
          }

          // expectCostPrice is the winner's raw SDK eCPM. highestLossPrice is the int-truncated
          // loss price, such as 600, or the average cpm times 100 when there is no reward loser.
          Map<String, Object> info = new HashMap<>();
          info.put("expectCostPrice", ((UnionRewardVideoAd) winAdObject).getAdInfo().ecpm);
          info.put("highestLossPrice", (int) reportPrice);
          ((RewardAdHolder) winAdObject).gdtRewardVideoAd.sendWinNotification(info);
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionRewardVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
        }
      } else if (winAdObject instanceof UnionInteractionAd && lossAdObject instanceof UnionInteractionAd) {
        // Interstitial, splash, banner and feed winners pass only their own eCPM to the SDK. The
        // loser appears only in the reported result.
        if(winAdObject != null && ((UnionInteractionAd) winAdObject).getAdInfo() != null){
          BLogger
              .d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd) winAdObject).getAdInfo().ecpm, true);
          ((SspInteractionAd) winAdObject).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) winAdObject).getAdInfo().ecpm);
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionInteractionAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
        }
      }  else if (winAdObject instanceof UnionSplashAd && lossAdObject instanceof UnionSplashAd) {
        // Splash winners are notified through the SplashAD held by the winning holder, using the
        // eCPM stored on its AdInfo at load time.
        if(winAdObject != null && ((UnionSplashAd) winAdObject).getAdInfo() != null){
          BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd) winAdObject).getAdInfo().ecpm, true);

          ((UnionSplashAd) winAdObject).getSplashAD().sendWinNotification(((UnionSplashAd) winAdObject).getAdInfo().ecpm);
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionSplashAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
        }
      }  else if (winAdObject instanceof UnionBannerAd && lossAdObject instanceof UnionBannerAd) {
        if(winAdObject != null && ((UnionBannerAd) winAdObject).getAdInfo() != null){
          BLogger.d("UAD_BANNER_LOG", "gdt banner sendWinNotification ecpm=" + ((UnionBannerAd) winAdObject).getAdInfo().ecpm, true);

          ((BannerAdHolder) winAdObject).bannerView.sendWinNotification(((UnionBannerAd) winAdObject).getAdInfo().ecpm);
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionBannerAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
        }
      } else if (winAdObject instanceof UnionFeedAd && lossAdObject instanceof UnionFeedAd) {
        if(winAdObject != null && ((UnionFeedAd) winAdObject).getAdInfo() != null){
          BLogger.d("UAD_FEED_LOG", "gdt feed sendWinNotification ecpm=" + ((UnionFeedAd) winAdObject).getAdInfo().ecpm, true);

          ((UnionFeedAd) winAdObject).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) winAdObject).getAdInfo().ecpm);
          //上报竞价结果
          AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionFeedAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
        }
      } else if (winAdObject instanceof UnionFullScreenVideoAd && lossAdObject instanceof UnionFullScreenVideoAd
          && winAdObject != null && ((UnionFullScreenVideoAd) winAdObject).getAdInfo() != null) {
        BLogger.d("UAD_FULL_LOG", "gdt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) winAdObject).getAdInfo().ecpm, true);
        // The full-screen winner is notified through whichever SDK object backs it. The
        // interstitial takes the eCPM directly, while the native express view and the splash take
        // a map whose winPrice is that same eCPM.
        if (((UnionFullScreenAdImpl) winAdObject).gdtInterstitialAd != null) {
          ((UnionFullScreenAdImpl) winAdObject).gdtInterstitialAd.sendWinNotification(((UnionFullScreenVideoAd) winAdObject).getAdInfo().ecpm);
        } else if (((UnionFullScreenAdImpl) winAdObject).gdtNativeExpressView != null) {
          Map<String, Object> info = new HashMap<>();
          info.put("winPrice", ((UnionFullScreenVideoAd) winAdObject).getAdInfo().ecpm);
          ((UnionFullScreenAdImpl) winAdObject).gdtNativeExpressView.sendWinNotification(info);
        } else if (((UnionFullScreenAdImpl) winAdObject).gdtSplashAd != null) {
          Map<String, Object> info = new HashMap<>();
          info.put("winPrice", ((UnionFullScreenVideoAd) winAdObject).getAdInfo().ecpm);
          ((UnionFullScreenAdImpl) winAdObject).gdtSplashAd.sendWinNotification(info);
        }
        //上报竞价结果
        AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionFullScreenVideoAd) winAdObject).getAdInfo(), lossAdObject, "third_bidding_win");
      }
    }catch (Exception e){
      // Unlike the loss path, no log line is written here; the error is only reported.
      AdEventReporter.reportBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
      return;
    }
  }


  /**
   * 初始化广点通SDK
   */
  public static void init(Context context, final String appId) {
    // The privacy settings below are pushed to GlobalSetting on every call, before the start
    // check, even when the SDK is not started again.
    try {
      // allow is the inverse of the ad manager's forbid setting. It drives both install-status
      // collection and every privacy key below.
      final boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
      boolean allow = !isForbid;
      GlobalSetting.setEnableCollectAppInstallStatus(allow);
      // Each key gets the same allow value. The same map is passed both as the privacy info the
      // SDK may read and as the conversion optimisation info.
      Map<String, Boolean> privacyInfo = new HashMap<>();
      privacyInfo.put("mac_address", allow);
      privacyInfo.put("android_id", allow);
      privacyInfo.put("device_id", allow);
      privacyInfo.put("hieib", allow);
      privacyInfo.put("cell_id", allow);
      privacyInfo.put("mipaddr", allow);
      privacyInfo.put("wipaddr", allow);
      GlobalSetting.setAgreeReadPrivacyInfo(privacyInfo);
      GlobalSetting.setConvOptimizeInfo(privacyInfo);
      // 首次初始化或appId变更时才重新初始化
      if (!TextUtils.isEmpty(appId) && !sdkStarted || !TextUtils.isEmpty(lastAppId) && !lastAppId.equals(appId)) {
        // The condition parses as (appId non-empty and not started) or (lastAppId non-empty and
        // different from appId), because && binds tighter than ||. For example, a first call with
        // "A" starts the SDK. After that succeeds, another call with "A" skips, while a call with
        // "B" starts again. The flags change only on success, so a failed or still-pending start
        // lets the next call start again.
        GDTAdSdk.initWithoutStart(context, appId);
        // Start runs asynchronously. Its result arrives in this listener and is reported as SDK
        // init status 1 on success, or 0 with the exception message (empty when null) on failure.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
          @Override
          public void onStartFailed(Exception e) {
            AdEventReporter.reportSdkInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
          }

          @Override
          public void onStartSuccess() {
            // These two fields are written only here, so they describe the last successful start.
            sdkStarted = true;
            lastAppId = appId;
            BLogger.d("UAD_LOG", "广点通SDK初始化成功 isForbid:" + isForbid, true);
            AdEventReporter.reportSdkInit("gdt", 1, "");
          }
        });
      }
    } catch (Exception e) {
      // A synchronous exception from the settings or init calls is reported the same way as an
      // asynchronous start failure.
      AdEventReporter.reportSdkInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
      BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
      e.printStackTrace();
    }
  }


  /**
   * 加载激励视频
   */
  public static void loadRewardVideoAd(final UnionAdSlot slot, final AdLoadRequest adLoadRequest) {

    // Without a request there is no listener or waterfall to answer, so the call does nothing.
    if(adLoadRequest == null){
      return;
    }

    // A null slot fails with 60001 to the reward listener. The request-fail report is sent only
    // for non-buffering loads and carries slot id 0.
    if (slot == null) {
      if (adLoadRequest.rewardListener != null) {
        adLoadRequest.rewardListener.onError(60001, "请求GDT激励视频广告错误");
      }

      if (!adLoadRequest.isBuff) {
        AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt",
            60001, "");
      }
      BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001", true);
      return;
    }

    // A buffering load skips the SDK when its unit already has a cached placement. The waterfall
    // moves on unless shouldRetry claims error 60007; without a waterfall the call simply returns.
    if (adLoadRequest.isBuff && BiddingCacheChecker.hasCachedPlacement(slot.getUnitId())) {
      if(adLoadRequest.waterfall != null && !adLoadRequest.waterfall.shouldRetry(60007, slot.getUnitId() + "广告位已经存在缓存")){
        adLoadRequest.waterfall.requestNext("gdt");
      }
      return;
    }

    AdEventReporter.reportRequest(slot, "gdt", adLoadRequest.isBuff);
    BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + slot.getUnitId(), !adLoadRequest.isBuff);

    // holder and clicked, used in the callbacks below, belong to RewardAdListener. holder's
    // gdtRewardVideoAd is set just before loadAD, so onADLoad can read the SDK's price from it.
    final RewardAdListener rewardAdListener = new RewardAdListener() {

      @Override
      public void onADLoad() {
        // onADLoad builds an AdInfo from the slot and the SDK object and attaches it to holder. It
        // then either drops a duplicate or hands holder to the listener or the waterfall.
        AdInfo adInfo = AdInfo
            .create(slot.getSlotId(), slot.getUnitId(), holder.gdtRewardVideoAd);
        adInfo.tag = adLoadRequest.placement;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();

        try {
          // When wf_switch is "2", the price comes from the SDK: an eCPM of 1250 gives ecpm 1250
          // and cpm "12.50". Otherwise the slot's configured cpm is used. A failure while reading
          // is swallowed, and the load continues with whatever AdInfo.create left in these fields.
          if("2".equals(slot.getWf_switch())){
            adInfo.ecpm = holder.gdtRewardVideoAd.getECPM();
            adInfo.ecpmLevel = holder.gdtRewardVideoAd.getECPMLevel();
            // String.format uses the default locale, which may write a comma as the decimal mark.
            // Replacing it keeps cpm parseable by Double.parseDouble in the bidding notifications,
            // so "12,50" becomes "12.50".
            adInfo.cpm = String.format("%.2f", (float) holder.gdtRewardVideoAd.getECPM() / 100).replace(",","."); //强制使用.
          } else {
            adInfo.cpm = slot.getCpm();
          }
        } catch (Exception e) {
        }
        // The slot's online status, waterfall order, validity time, request and retry counts and
        // force flag are copied so that later reports can carry them.
        adInfo.adOnlineStatus = slot.getAd_online_staus();
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
        adInfo.reqCount = slot.getReq_count();
        adInfo.retryCount = slot.getRty_cn();
        adInfo.isForce = slot.isIs_force();

        // AdInfo must be on holder before the duplicate check and the reports below, because the
        // show-time callbacks read it back through holder.getAdInfo().
        holder.setAdInfo(adInfo);

        // Duplicate detection runs on every load, but its result only matters for buffering loads.
        // A buffering load whose material BiddingMaterialChecker reports as the same is reported
        // as a duplicate and is not cached.
        final boolean isSameMaterial = BiddingMaterialChecker.isSameRewardMaterial(slot.getSlotId(), holder.gdtRewardVideoAd);
        // 存在相同的物料不做缓存
        if (adLoadRequest.isBuff && isSameMaterial) {
          BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
          AdEventReporter.reportDuplicate(adInfo);
          // For a duplicate, a missing waterfall or a shouldRetry that accepts error 60007 ends
          // the callback, and the reward listener is not called. Otherwise the waterfall requests
          // the next source.
          if(adLoadRequest.waterfall == null || adLoadRequest.waterfall.shouldRetry(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
            return;
          }
          adLoadRequest.waterfall.requestNext("gdt");
          return;
        }

        // The cache report is sent for both buffering and direct loads. The load report that
        // follows is only for direct loads.
        AdEventReporter.reportCache(adInfo);
        // fetchDuration is zeroed after the cache report, so reportLoad and every later report see 0
        // instead of the fetch time.
        adInfo.fetchDuration = 0;
        if (!adLoadRequest.isBuff) {
          AdEventReporter.reportLoad(adInfo);
        }
        BLogger.d("UAD_LOG", "请求GDT激励视频广告成功", !adLoadRequest.isBuff);
        // A direct load (isBuff false) always goes to rewardListener, even when a waterfall
        // exists. A buffering load goes to the waterfall, or to rewardListener when there is no
        // waterfall.
        if(adLoadRequest.waterfall == null || !adLoadRequest.isBuff) {
          if (adLoadRequest.rewardListener != null) {
            adLoadRequest.rewardListener.onLoad(holder);
          }
        } else {
          adLoadRequest.waterfall.onAdObject(holder);
        }

      }

      @Override
      public void onVideoCached() {
      }

      @Override
      public void onADShow() {
        // Records the show time in the shared static that onADClose uses to compute watch time.
        lastShowTime = System.currentTimeMillis();
        if (holder.getAdInteractionListener() != null) {
          holder.getAdInteractionListener().onAdShow();
        }
      }

      @Override
      public void onADExpose() {
        // cacheTime is copied onto AdInfo before the expose report, so that report carries the
        // holder's cache time.
        if (holder.getAdInfo() != null) {
          holder.getAdInfo().cacheTime = holder.getCacheTime();
        }
        AdEventReporter.reportExpose(holder.getAdInfo());
        // Keyboard status checking starts at exposure and stops in onADClose. The exposed package
        // is then marked in AdCacheUtils.
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
        if (holder.getAdInfo() != null) {
          AdCacheUtils.markExposed(holder.getAdInfo().packageName);
        }

      }

      // onReward grants the reward to the interaction listener. The amount is 2 when
      // AdCacheStore.doubleRewardEnabled is set and 1 otherwise. It also sets the global
      // rewardVerified flag and sends an ad_reward event carrying the SDK's transId.
      @Override
      public void onReward(Map<String, Object> map) {
        if (holder.getAdInteractionListener() != null) {
          holder.getAdInteractionListener().onRewardVerify(true, AdCacheStore.doubleRewardEnabled?2:1, 0, "");
        }
        AdInfo info = holder.getAdInfo();
        // A missing transId entry becomes the string "null" through concatenation.
        String transId = map.get("transId") + "";
        AdCacheStore.rewardVerified = true;

        Map<String, String> eventMap = AdEventReporter.buildEventParams(info);
        eventMap.put("trans_id", transId);
        ReportHandler.onEvent("ad_reward", eventMap);
        // Ads whose adStyle is 3 also have their click tip and full-screen countdown tip views
        // removed once rewarded.
        if (info != null && info.adStyle == 3) {
          ViewUtils.removeClickViewTips();
          ViewUtils.removeFullCountdownViewTips();
        }

      }

      @Override
      public void onADClick() {
        if (holder.getAdInteractionListener() != null) {
          holder.getAdInteractionListener().onAdVideoBarClick();
        }
        AdEventReporter.reportClick(holder.getAdInfo());
        // clicked makes the click-reward report and the install-listener registration happen once
        // per loaded ad, while reportClick fires on every click. Registration also needs
        // needsInstallTrack, and addInstallListener ignores an empty package name.
        if(holder.getAdInfo() != null && holder.getAdInfo().needsInstallTrack && !clicked){
          AdEventReporter.reportClickReward(holder.getAdInfo());
          addInstallListener(holder.getAdInfo().packageName,holder.getAdInfo());
          clicked = true;
        }
      }

      @Override
      public void onVideoComplete() {
        if (holder.getAdInteractionListener() != null) {
          holder.getAdInteractionListener().onVideoComplete();
        }
        AdEventReporter.reportVideoComplete(holder.getAdInfo());
      }

      @Override
      public void onADClose() {
        // The close steps run in order inside one try. A failure in any step, such as the dialog,
        // silently skips the remaining reports, the preload of the next ad and the stop of
        // keyboard checking.
        try {
          FeedDialogUtils
                  .showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
          AdEventReporter.reportClose(holder.getAdInfo());

          // Watch time uses the shared static lastShowTime, so it is measured from the most recent
          // show among the ad types that set it. For example, a show at 20,000 ms and a close at
          // 50,000 ms report 30,000.
          long watchTime = System.currentTimeMillis() - lastShowTime;
          AdEventReporter.reportCloseDuration(holder.getAdInfo(), watchTime);
          BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
          // Closing triggers a preload of the next ad for this AdInfo through AdCacheHelper.
          AdCacheHelper.preloadNext(holder.getAdInfo());

          SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {
        }
      }

      @Override
      public void onError(AdError adError) {
        BLogger.e("UAD_LOG", slot.getUnitId() + " 请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + slot.getUnitId());

        // Only non-buffering loads report a request failure, as 60007 with the SDK's code and
        // message. The load-fail report below is sent in both modes.
        if (!adLoadRequest.isBuff) {
          AdEventReporter.reportRequestFail(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        AdEventReporter.reportLoadFail(slot, "gdt", adError.getErrorCode(), adError.getErrorMsg());
        // With a waterfall present, the reward listener is never told. shouldRetry returning true
        // ends the callback; otherwise the next source is requested.
        if (adLoadRequest.waterfall != null) {
          if (adLoadRequest.waterfall.shouldRetry(adError.getErrorCode(), adError.getErrorMsg())) {
            return;
          }
          adLoadRequest.waterfall.requestNext("gdt");
          return;
        }
        // The listener receives the SDK's own error code and message only when there is no
        // waterfall.
        if (adLoadRequest.rewardListener != null) {
          adLoadRequest.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }
      }
    };
    // The SDK object is built with the activity from UnionActivityUtils.getCurrentNotAdActivity
    // and with the listener that already holds the holder.
    RewardVideoAD rewardVideoAd = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), rewardAdListener);
    try {
      // Server-side verification sends the device id as the user id, plus custom data built from
      // lastAppId and the slot; lastAppId is null until an SDK start has succeeded. A failure here
      // is ignored and loading continues without these options.
      rewardVideoAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
              .setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()))
              .setCustomData(ExtraParamsUtils.getExtraParams(lastAppId, slot))
              .build());
    } catch (Exception e) {

    }
    // This must come before loadAD. The callbacks read holder.gdtRewardVideoAd, which would still
    // be unset when onADLoad builds the AdInfo and reads the eCPM.
    rewardAdListener.holder.gdtRewardVideoAd  = rewardVideoAd;
    rewardVideoAd.loadAD();
  }



  /**
   * 加载广点通全屏插屏广告
   */
  public static void loadFullScreenAd(final UnionAdSlot slot,
                                      final AdLoadRequest adLoadRequest) {
    // Loads a GDT full-screen interstitial into a UnionFullScreenAdImpl. Direct loads report to
    // adListener; buffering loads with a waterfall report to the waterfall.
    if(adLoadRequest == null){
      return;
    }

    // A null slot is handled as in the reward loader, except that the 60001 error goes to
    // adListener.
    if (slot == null) {
      if (adLoadRequest.adListener != null) {
        adLoadRequest.adListener.onError(60001, "请求GDT全屏插屏广告错误");
      }

      if (!adLoadRequest.isBuff) {
        AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt",
            60001, "");
      }
      BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001", true);
      return;
    }
    AdEventReporter.reportRequest(slot, "gdt", adLoadRequest.isBuff);

    // The holder is created before the SDK object so that the anonymous listener can capture it.
    // gdtInterstitialAd is filled in after construction and before loading.
    final UnionFullScreenAdImpl unionInteractionAd = new UnionFullScreenAdImpl(null, "gdt");
    UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(
        UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(),
        new UnifiedInterstitialADListener() {
          // Per-ad flag that limits click-reward reporting and install tracking to the first
          // click.
          private boolean clicked;
          @Override
          public void onADReceive() {

            // onADReceive builds the AdInfo as the reward loader does and also sets fullScreenFlag
            // "1". Pricing follows the same wf_switch rule and comma fix, so an eCPM of 800 gives
            // cpm "8.00".
            AdInfo adInfo = AdInfo
                .create(slot.getSlotId(), slot.getUnitId(),
                    unionInteractionAd.gdtInterstitialAd, true);
            adInfo.tag = adLoadRequest.placement;
            adInfo.appInfo = slot.getAppInfo();
            adInfo.webInfo = slot.getWebInfo();

            try {
              if("2".equals(slot.getWf_switch())){
                adInfo.ecpm = unionInteractionAd.gdtInterstitialAd.getECPM();
                adInfo.ecpmLevel = unionInteractionAd.gdtInterstitialAd.getECPMLevel();
                adInfo.cpm = String.format("%.2f", (float) unionInteractionAd.gdtInterstitialAd.getECPM() / 100).replace(",","."); //强制使用.
              } else {
                adInfo.cpm = slot.getCpm();
              }
            } catch (Exception e) {
            }
            adInfo.validTime = slot.getValid_time();
            adInfo.wfSwitch = slot.getWf_switch();
            adInfo.wfSort = slot.getWf_sort();
            adInfo.fullScreenFlag = "1";
            adInfo.adOnlineStatus = slot.getAd_online_staus();
            adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
            adInfo.reqCount = slot.getReq_count();
            adInfo.retryCount = slot.getRty_cn();
            adInfo.isForce = slot.isIs_force();

            unionInteractionAd.setAdInfo(adInfo);

            // The duplicate check uses BiddingMaterialChecker.isSameMaterial on the interstitial.
            // As in the reward loader, only buffering loads are affected, and a duplicate ends
            // silently unless the waterfall declines to retry 60007.
            final boolean isSameMaterial = BiddingMaterialChecker.isSameMaterial(slot.getSlotId(), unionInteractionAd.gdtInterstitialAd);
            // 存在相同的物料不做缓存
            if (adLoadRequest.isBuff && isSameMaterial) {
              BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
              AdEventReporter.reportDuplicate(adInfo);
              if(adLoadRequest.waterfall == null || adLoadRequest.waterfall.shouldRetry(60007, "请求GDT全屏视频广告成功、存在相同的物料，不做缓存")){
                return;
              }
              adLoadRequest.waterfall.requestNext("gdt");
              return;
            }

            AdEventReporter.reportCache(adInfo);

            adInfo.fetchDuration = 0;
            if (!adLoadRequest.isBuff) {
              AdEventReporter.reportLoad(adInfo);
            }
            BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功", !adLoadRequest.isBuff);

            if(adLoadRequest.waterfall == null || !adLoadRequest.isBuff) {
              if(adLoadRequest.adListener != null) {
                adLoadRequest.adListener.onLoad(unionInteractionAd);
              }
            } else {
              adLoadRequest.waterfall.onAdObject(unionInteractionAd);
            }
          }

          // Exposure sends the expose report, starts keyboard checking and marks the package as
          // exposed in AdCacheUtils. Unlike the reward path, cacheTime is not copied first.
          @Override
          public void onADExposure() {
            AdEventReporter.reportExpose(unionInteractionAd.getAdInfo());

            SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
            if (unionInteractionAd.getAdInfo() != null) {
              AdCacheUtils.markExposed(unionInteractionAd.getAdInfo().packageName);
            }


          }

          @Override
          public void onADClicked() {
            if (unionInteractionAd.getAdInteractionListener() != null) {
              unionInteractionAd.getAdInteractionListener().onAdVideoBarClick();
            }
            AdEventReporter.reportClick(unionInteractionAd.getAdInfo());
            if(unionInteractionAd.getAdInfo() != null && unionInteractionAd.getAdInfo().needsInstallTrack && !clicked){
              AdEventReporter.reportClickReward(unionInteractionAd.getAdInfo());
              addInstallListener(unionInteractionAd.getAdInfo().packageName,unionInteractionAd.getAdInfo());
              clicked = true;
            }
          }

          @Override
          public void onADLeftApplication() {

          }

          @Override
          public void onADOpened() {
            // onADOpened writes the shared lastShowTime that onADClosed measures from.
            lastShowTime = System.currentTimeMillis();
            if (unionInteractionAd.getAdInteractionListener() != null) {
              unionInteractionAd.getAdInteractionListener().onAdShow();
            }
          }

          @Override
          public void onADClosed() {
            try {
              // On close, the video-complete, close-duration and close reports are sent first. The
              // reward decision comes from BiddingMaterialChecker.checkRewardOnClose using the
              // watch time, and a reward-verify report follows when it is true.
              long watchTime = System.currentTimeMillis() - lastShowTime;
              AdEventReporter.reportVideoComplete(unionInteractionAd.getAdInfo());
              AdEventReporter.reportCloseDuration(unionInteractionAd.getAdInfo(), watchTime);
              AdEventReporter.reportClose(unionInteractionAd.getAdInfo());
              boolean isReward = BiddingMaterialChecker.checkRewardOnClose(unionInteractionAd.getAdInfo(), watchTime);
              if (isReward){
                AdEventReporter.reportRewardVerify(unionInteractionAd.getAdInfo());
              }
              // The interaction listener then receives onVideoComplete, onRewardVerify with the
              // computed result, and onAdClose, in that order.
              if (unionInteractionAd.getAdInteractionListener() != null) {
                unionInteractionAd.getAdInteractionListener().onVideoComplete();
                BLogger.d("UAD_LOG", "isReward="+isReward);
                unionInteractionAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                unionInteractionAd.getAdInteractionListener().onAdClose();
              }

              // After the listener, the next ad is preloaded. As in the reward close path, an
              // exception anywhere in the try silently skips the remaining steps.
              AdCacheHelper.preloadNext(unionInteractionAd.getAdInfo());

              SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
            } catch (Exception e) {
            }
          }

          @Override
          public void onVideoCached() {
          }

          @Override
          public void onRenderSuccess() {

          }

          @Override
          public void onRenderFail() {

          }

          @Override
          public void onNoAD(AdError adError) {
            // Failure routing matches the reward loader, but no separate load-fail report is sent,
            // and the whole callback is wrapped in a catch that swallows errors.
            try {
              BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + adLoadRequest.isBuff, !adLoadRequest.isBuff);

              if (!adLoadRequest.isBuff) {
                AdEventReporter.reportRequestFail(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
              }
              if(adLoadRequest.waterfall != null){
                if(adLoadRequest.waterfall.shouldRetry(adError.getErrorCode(), adError.getErrorMsg())){
                  return;
                }
                adLoadRequest.waterfall.requestNext("gdt");
                return;
              }
              if (adLoadRequest.adListener != null) {
                adLoadRequest.adListener
                    .onError(adError.getErrorCode(), adError.getErrorMsg());
              }

            } catch (Exception e) {
            }
          }
        });

    // Stored before loadFullScreenAD, so onADReceive can read the eCPM and build the AdInfo from
    // unionInteractionAd.gdtInterstitialAd.
    unionInteractionAd.gdtInterstitialAd = unifiedInterstitialAD;
    unifiedInterstitialAD.setVideoOption(new VideoOption.Builder()
        .setAutoPlayMuted(false)
        .build());
    unifiedInterstitialAD.loadFullScreenAD();
  }


  /**
   * 加载广点通全屏开屏广告
   */
  public static void loadFullScreenSplashAd(final UnionAdSlot slot,
                                            final AdLoadRequest adLoadRequest) {
    if(adLoadRequest == null){
      return;
    }

    if (slot == null) {
      if (adLoadRequest.adListener != null) {
        adLoadRequest.adListener.onError(60001, "请求GDT全屏开屏广告错误");
      }
      if (!adLoadRequest.isBuff) {
        AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
      }
      BLogger.e("UAD_SPLASH_LOG", "请求GDT全屏开屏广告错误 60001", true);
      return;
    }

    // The splash timeout from the ad manager is cast to int and passed to the SplashAD
    // constructor.
    int splashTimeout = (int) AdTool.getAdTool().getAdxManager().getSplashTimeout();
    // logPrefix joins the slot id and the unit id, for example "101 unitId:abc", and starts every
    // splash log line below.
    final String logPrefix = slot.getSlotId() + " unitId:" + slot.getUnitId();
    AdEventReporter.reportRequest(slot, "gdt", adLoadRequest.isBuff);
    BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求GDT全屏开屏广告");

    // Uses the same UnionFullScreenAdImpl holder type as the interstitial and feed-video loaders.
    // Here gdtSplashAd is the backing object that the loss and win notifications look for.
    final UnionFullScreenAdImpl unionSplashAd = new UnionFullScreenAdImpl(null, "gdt");

    SplashADListener splashADListener = new SplashADListener() {
      // presentTime is set by onADPresent and read on dismissal for the close duration.
      private long presentTime = 0L;
      private boolean clicked;

      @Override
      public void onADPresent() {
        presentTime = System.currentTimeMillis();
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADPresent");
        if (unionSplashAd.getAdInteractionListener() != null) {
          unionSplashAd.getAdInteractionListener().onAdShow();
        }
      }

      @Override
      public void onADClicked() {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADClicked");
        if (unionSplashAd.getAdInteractionListener() != null) {
          unionSplashAd.getAdInteractionListener().onAdVideoBarClick();
        }
        AdEventReporter.reportClick(unionSplashAd.getAdInfo());
        // Click-reward reporting and install tracking happen only on the first click, guarded by
        // clicked.
        if(unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().needsInstallTrack && !clicked){
          AdEventReporter.reportClickReward(unionSplashAd.getAdInfo());
          addInstallListener(unionSplashAd.getAdInfo().packageName,unionSplashAd.getAdInfo());
          clicked = true;
        }
      }

      @Override
      public void onADTick(long l) {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADTick:" + l);
      }

      @Override
      public void onADDismissed() {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADDismissed");
        AdEventReporter.reportClose(unionSplashAd.getAdInfo());
        // Watch time counts from onADPresent. For example, present at 10,000 ms and dismiss at
        // 15,500 ms report 5,500.
        long watchTime = System.currentTimeMillis() - presentTime;
        AdEventReporter.reportCloseDuration(unionSplashAd.getAdInfo(), watchTime);
        // On dismissal, the listener is closed and then receives onRewardVerify(true) whenever it
        // is set. The render listener, if set, is told of a render failure with the text "gdt
        // onADDismissed".
        if (unionSplashAd.getAdInteractionListener() != null) {
          unionSplashAd.getAdInteractionListener().onAdClose();
          unionSplashAd.getAdInteractionListener().onRewardVerify(true, 0, "");
        }
        if (unionSplashAd.adRenderListener != null) {
          unionSplashAd.adRenderListener.onRenderFail("gdt onADDismissed");
        }

        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt preLoadWfVideoAd");
        // The next ad is preloaded once the splash is dismissed.
        AdCacheHelper.preloadNext(unionSplashAd.getAdInfo());
      }

      @Override
      public void onNoAD(AdError adError) {
        // The request-fail report is skipped for buffering loads, and no load-fail report is sent.
        if(!adLoadRequest.isBuff){
          AdEventReporter.reportRequestFail(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        BLogger.e("UAD_SPLASH_LOG", logPrefix + "gdt onNoAD fail: " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);

        // This failure path does not consult shouldRetry. A waterfall that is not exhausted always
        // moves on; otherwise adListener gets the error.
        if (adLoadRequest.waterfall != null && !adLoadRequest.waterfall.isExhausted()) {
          adLoadRequest.waterfall.requestNext("gdt");
        } else if (adLoadRequest.adListener != null) {
          adLoadRequest.adListener
              .onError(adError.getErrorCode(), "请求GDT全屏开屏广告失败 " + adError.getErrorMsg());
        }
      }

      @Override
      public void onADLoaded(long l) {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADLoaded:" + l);
        // onADLoaded fills fewer fields than the interstitial path: online status, request and
        // retry counts and the force flag are not copied from the slot.
        AdInfo adInfo = AdInfo
            .create(slot.getSlotId(), slot.getUnitId(), unionSplashAd.gdtSplashAd);
        adInfo.tag = adLoadRequest.placement;
        // Pricing failures here are logged with the prefix, unlike the empty catch blocks in the
        // other loaders.
        try {
          if("2".equals(slot.getWf_switch())){
            adInfo.ecpm = unionSplashAd.gdtSplashAd.getECPM();
            adInfo.ecpmLevel = unionSplashAd.gdtSplashAd.getECPMLevel();
            adInfo.cpm = String.format("%.2f", (float) unionSplashAd.gdtSplashAd.getECPM() / 100).replace(",","."); //强制使用.
          } else {
            adInfo.cpm = slot.getCpm();
          }
        } catch (Exception e) {
          BLogger.e("UAD_SPLASH_LOG", logPrefix + "gdt setCpm error:" + e.getMessage());
        }
        adInfo.wfSort = slot.getWf_sort();
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.appInfo = slot.getAppInfo();
        adInfo.fullScreenFlag = "1";
        adInfo.webInfo = slot.getWebInfo();
        // unitId is set explicitly on AdInfo after creation, alongside the other slot fields.
        adInfo.unitId = slot.getUnitId();
        adInfo.validTime = slot.getValid_time();
        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
        unionSplashAd.setAdInfo(adInfo);

        // Duplicates are handled as in the other full-screen loaders: only for buffering loads,
        // ending silently unless the waterfall declines a 60007 retry.
        final boolean isSameMaterial = BiddingMaterialChecker.isSameMaterial(slot.getSlotId(), unionSplashAd.gdtSplashAd);
        // 存在相同的物料不做缓存
        if (adLoadRequest.isBuff && isSameMaterial) {
          BLogger.d("UAD_SPLASH_LOG", logPrefix + "请求GDT开屏视频广告成功、存在相同的物料，不做缓存");
          AdEventReporter.reportDuplicate(adInfo);
          if(adLoadRequest.waterfall == null || adLoadRequest.waterfall.shouldRetry(60007, "请求GDT开屏视频广告成功、存在相同的物料，不做缓存")){
            return;
          }
          adLoadRequest.waterfall.requestNext("gdt");
          return;
        }

        // The cache report runs before the fetch duration is reset, and the load report is sent
        // only for direct loads.
        AdEventReporter.reportCache(adInfo);
        adInfo.fetchDuration = 0;
        if (!adLoadRequest.isBuff) {
          AdEventReporter.reportLoad(adInfo);
        }

        // wf_switch only changes the wording of the success log line.
        if("2".equals(adInfo.wfSwitch)){
          BLogger.d("UAD_SPLASH_LOG", logPrefix+"请求GDT bidding全屏开屏广告成功 cpm=" + adInfo.cpm);
        } else {
          BLogger.d("UAD_SPLASH_LOG", logPrefix+"请求GDT全屏开屏广告成功 cpm=" + adInfo.cpm);
        }
        // Buffering loads with a waterfall go to the waterfall; everything else goes to
        // adListener.
        if (adLoadRequest.waterfall != null && adLoadRequest.isBuff) {
          adLoadRequest.waterfall.onAdObject(unionSplashAd);
        } else if (adLoadRequest.adListener != null) {
          adLoadRequest.adListener.onLoad(unionSplashAd);
        }

      }

      @Override
      public void onADExposure() {
        BLogger.d("UAD_SPLASH_LOG", logPrefix + "gdt onADExposure");
        AdEventReporter.reportExpose(unionSplashAd.getAdInfo());
      }
    };

    // Unlike the other loaders, this splash is bound to getCurrentActivity rather than
    // getCurrentNotAdActivity.
    SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(),
        slot.getUnitId(), splashADListener, splashTimeout);
    // Assigned before fetching, so onADLoaded can read the eCPM from unionSplashAd.gdtSplashAd.
    unionSplashAd.gdtSplashAd = splashAD;
    // fetchFullScreenAdOnly fetches without showing; display happens later, for example through
    // showSplashAd.
    splashAD.fetchFullScreenAdOnly();
  }


  /**
   * Loads one GDT express ad for full-screen feed use, wrapped in a UnionFullScreenAdImpl whose
   * gdtNativeExpressView is set when the ad arrives. Success, duplicate and failure handling
   * follow the same isBuff and waterfall rules as the full-screen interstitial loader.
   */
  public static void loadFeedVideoAd(final UnionAdSlot slot, final AdLoadRequest adLoadRequest) {

    if(adLoadRequest == null){
      return;
    }

    if (slot == null) {
      if (adLoadRequest.adListener != null) {
        adLoadRequest.adListener
            .onError(60001, "请求GDT全屏信息流广告错误");
      }

      if (!adLoadRequest.isBuff) {
        AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt",
            60001, "");
      }
      BLogger.e("UAD_LOG", "请求GDT全屏信息流广告错误 60001", true);
      return;
    }
    AdEventReporter.reportRequest(slot, "gdt", adLoadRequest.isBuff);

    // The holder starts with no SDK object; the express view is attached in onADLoaded.
    final UnionFullScreenAdImpl expressHolder = new UnionFullScreenAdImpl(null, "gdt");

    // A slot width of 0 means the screen width in dp. For example, width 0 on a 360dp-wide screen
    // gives 360.
    float expressViewWidth =
        slot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext())
            : slot.getExpressViewWidth();
    // The global layout flags replace the numbers with MATCH_PARENT (-1) and WRAP_CONTENT (-2),
    // which ADSize receives unchanged.
    int ad_width = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) expressViewWidth;
    int ad_height = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) slot.getExpressViewHeight();
    BLogger
        .d("UAD_FEED_LOG", "请求gdt信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth="+expressViewWidth);
    ADSize adSize = new ADSize(ad_width, ad_height);
    NativeExpressAD nativeExpressAD = new NativeExpressAD(
        UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize,
        slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
      private boolean clicked;
      @Override
      public void onNoAD(AdError adError) {
        try {
          BLogger.e("UAD_FEED_LOG",
              "请求GDT模板信息流广告失败 msg" + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + adLoadRequest.isBuff, !adLoadRequest.isBuff);

          if (!adLoadRequest.isBuff) {
            AdEventReporter.reportRequestFail(slot,
              "gdt", 60007,
                adError.getErrorCode() + ":" + adError.getErrorMsg());
          }
            if (adLoadRequest.waterfall != null) {
                if(adLoadRequest.waterfall.shouldRetry(adError.getErrorCode(), adError.getErrorMsg())){
                    return;
                }
                adLoadRequest.waterfall.requestNext("gdt");
                return;
            }
          if (adLoadRequest.adListener != null) {
            adLoadRequest.adListener
                .onError(adError.getErrorCode(), adError.getErrorMsg());
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onADLoaded(List<NativeExpressADView> list) {
        if(adLoadRequest == null){
          return;
        }
        // loadAD(1) asks for a single ad, and only the first view in the list is used.
        if (list != null && list.size() != 0) {
          AdInfo adInfo = AdInfo
              .create(slot.getSlotId(), slot.getUnitId(), list.get(0), true);
          adInfo.tag = adLoadRequest.placement;
          adInfo.appInfo = slot.getAppInfo();
          adInfo.webInfo = slot.getWebInfo();

          try {
            if("2".equals(slot.getWf_switch())){
              adInfo.ecpm = list.get(0).getECPM();
              adInfo.ecpmLevel = list.get(0).getECPMLevel();
              adInfo.cpm = String.format("%.2f", (float) list.get(0).getECPM() / 100).replace(",","."); //强制使用.
            } else {
              adInfo.cpm = slot.getCpm();
            }
          } catch (Exception e) {
          }
          adInfo.validTime = slot.getValid_time();
          adInfo.wfSwitch = slot.getWf_switch();
          adInfo.wfSort = slot.getWf_sort();
          adInfo.fullScreenFlag = "1";
          adInfo.adOnlineStatus = slot.getAd_online_staus();
          adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
          adInfo.reqCount = slot.getReq_count();
          adInfo.retryCount = slot.getRty_cn();
          adInfo.isForce = slot.isIs_force();

          expressHolder.setAdInfo(adInfo);

          // The view is stored on the holder before the duplicate check, which reads it from
          // there.
          expressHolder.gdtNativeExpressView = list.get(0);

          final boolean isSameMaterial = BiddingMaterialChecker.isSameMaterial(slot.getSlotId(), expressHolder.gdtNativeExpressView);
          // 存在相同的物料不做缓存
          if (adLoadRequest.isBuff && isSameMaterial) {
            BLogger.d("UAD_FEED_LOG", "请求GDT信息流视频广告成功、存在相同的物料，不做缓存");
            AdEventReporter.reportDuplicate(adInfo);
            if(adLoadRequest.waterfall == null || adLoadRequest.waterfall.shouldRetry(60007, "请求GDT信息流视频广告成功、存在相同的物料，不做缓存")){
              return;
            }
            adLoadRequest.waterfall.requestNext("gdt");
            return;
          }

          AdEventReporter.reportCache(adInfo);
          adInfo.fetchDuration = 0;
          if (!adLoadRequest.isBuff) {
            AdEventReporter.reportLoad(adInfo);
          }
          BLogger.d("UAD_FEED_LOG", "请求gdt信息流视频广告成功:" + adInfo.cpm);
          // A direct load goes to adListener; a buffering load goes to the waterfall when there is
          // one, and to adListener otherwise.
          if (adLoadRequest.waterfall == null || !adLoadRequest.isBuff) {
            if (adLoadRequest.adListener != null) {
              adLoadRequest.adListener.onLoad(expressHolder);
            }
          } else {
            adLoadRequest.waterfall.onAdObject(expressHolder);
          }
          return;
        }
        // An empty list is treated like a failure with code -1. The waterfall moves on unless
        // shouldRetry takes it, or adListener gets -1 when there is no waterfall. The 60008
        // request-fail report is sent in both modes, unlike in onNoAD.
        if(adLoadRequest.waterfall!= null){
          if(!adLoadRequest.waterfall.shouldRetry(-1,"请求GDT模板信息流广告无返回数据")){
            adLoadRequest.waterfall.requestNext("gdt");
          }
        } else if (adLoadRequest.adListener != null) {
          adLoadRequest.adListener.onError(-1, "请求GDT模板信息流广告无返回数据");
        }
        AdEventReporter.reportRequestFail(slot.getSlotId(), "gdt", 60008, "");
        BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
      }

      @Override
      public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
        // Render results go to whatever render listener the holder has at that moment; this loader
        // never sets one.
        if (expressHolder.adRenderListener != null) {
          expressHolder.adRenderListener.onRenderSuccess();
        }

      }

      @Override
      public void onRenderFail(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderFail");
        if (expressHolder.adRenderListener != null) {
          expressHolder.adRenderListener.onRenderFail("gdt onRenderFail");
        }
      }

      @Override
      public void onADExposure(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
        // The holder's own lastShowTime is set here, not the class-wide static.
        expressHolder.lastShowTime = System.currentTimeMillis();
        if (expressHolder.getAdInfo() != null) {
          expressHolder.getAdInfo().source = "gdt";
        }
        // Source is forced to "gdt" first. For non-buffering loads this sends a second load
        // report, after the one in onADLoaded, ahead of the expose report.
        if (!adLoadRequest.isBuff) {
          AdEventReporter.reportLoad(expressHolder.getAdInfo());
        }
        AdEventReporter.reportExpose(expressHolder.getAdInfo());
        if (expressHolder.getAdInfo() != null) {
          AdCacheUtils.markExposed(expressHolder.getAdInfo().packageName);
        }
        if (expressHolder != null && expressHolder.getAdInteractionListener() != null) {
          expressHolder.getAdInteractionListener().onAdShow();
        }
      }

      @Override
      public void onADClosed(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
        // Closing the express view dismisses the feed dialog through FeedDialogUtils.
        FeedDialogUtils.dismissFeedDialog();
      }

      @Override
      public void onADClicked(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
        if (expressHolder.getAdInteractionListener() != null) {
          expressHolder.getAdInteractionListener().onAdVideoBarClick();
        }
        AdEventReporter.reportClick(expressHolder.getAdInfo());
        if(expressHolder.getAdInfo() != null && expressHolder.getAdInfo().needsInstallTrack && !clicked){
          AdEventReporter.reportClickReward(expressHolder.getAdInfo());
          addInstallListener(expressHolder.getAdInfo().packageName,expressHolder.getAdInfo());
          clicked = true;
        }
      }

      @Override
      public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADLeftApplication");
      }

    });
    // Video plays unmuted, then one ad is requested.
    nativeExpressAD.setVideoOption(new VideoOption.Builder()
        .setAutoPlayMuted(false)
        .build());
    nativeExpressAD.
        loadAD(1);

  }


  /**
   * Loads native unified feed ads, possibly several per request, and returns each one wrapped in a
   * FeedAdWrapper through the listener. There is no isBuff flag, and the waterfall is consulted
   * only in onNoAD.
   */
  public static void loadFeedInfoFlowAd(final UnionAdSlot slot,
                                        final UnionFeedAd.UnionFeedAdListener listener,final WaterfallCallback waterfallCallback,final String tag) {


    // A null slot makes the listener receive 60001, and the request-fail report carries slot id 0.
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT信息流广告错误");
      }
      AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
      BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);
      return;
    }

    BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + slot.getAdCount());
    float expressViewWidth = slot.getExpressViewWidth() == 0 ? 300 : slot.getExpressViewWidth();
    AdEventReporter.reportRequestStart(slot, "gdt");
    // Replaces the class-wide nativeUnifiedAd before loading, so only the latest native request is
    // referenced there.
    nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
      @Override
      public void onADLoaded(List<NativeUnifiedADData> list) {

        // Each returned item gets its own AdInfo with the slot's template and express size. Unlike
        // the other loaders, no wf_switch pricing, cpm or fetch duration is set.
        if (list != null && list.size() != 0) {
          BLogger.d("GDTHelper","list.size()"+list.size());
          List<UnionFeedAd> ads = new ArrayList<>();
          for (int i = 0; i < list.size(); i++) {
            AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
            adInfo.tag = tag;
            adInfo.appInfo = slot.getAppInfo();
            adInfo.webInfo = slot.getWebInfo();

            adInfo.template = slot.getTemplate();
            adInfo.expressWidth = slot.getExpressViewWidth();
            adInfo.expressHeight = slot.getExpressViewHeight();
            adInfo.retryCount = slot.getRty_cn();

            FeedAdWrapper feedAdWrapper = new FeedAdWrapper(list.get(i), adInfo);
            // Wrappers are collected only when a listener will receive them, but the cache report
            // runs for every item either way.
            if (null != listener) {
              ads.add(feedAdWrapper);
            }

            AdEventReporter.reportCache(adInfo);
            BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + feedAdWrapper.toString());
          }

          if (null != listener) {
            listener.onLoad(ads);
          }
          return;
        }

        // An empty list goes straight to the listener with -1 even when a waterfall was given,
        // followed by a 60008 request-fail report.
        if (listener != null) {
          listener.onError(-1, "请求GDT信息流广告无返回数据");
        }

        AdEventReporter.reportRequestFail(slot.getSlotId(), "gdt", 60008, "");
        BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
      }

      @Override
      public void onNoAD(AdError adError) {
        BLogger.d("UAD_FEED_LOG_DWF",slot.getSlotId()+" gdt onNoAD:"+ adError.getErrorCode()+" msg:"+adError.getErrorMsg());

        // Every SDK failure is reported through BiddingErrorReporter before it is routed.
        BiddingErrorReporter.reportSlotError(slot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
        // A waterfall that is not exhausted takes over; the listener sees the error only when the
        // waterfall is absent or exhausted. The request-fail report is sent either way.
        if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
          waterfallCallback.requestNext("gdt");
        } else  if (null != listener) {
          listener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }
        AdEventReporter.reportRequestFail(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
      }
    });

    // Requests as many ads as the slot's ad count.
    nativeUnifiedAd.loadData(slot.getAdCount());
  }

  /**
   * 加载广点通模板信息流广告
   */
  public static void loadExpressFeedAd(final UnionAdSlot slot,
                                       final UnionFeedAd.UnionFeedAdListener listener,
                                       final WaterfallCallback waterfall, final String tag, final boolean isBuff) {
    // Loads one GDT express feed ad into a FeedAdWrapper. The anonymous listener keeps the last
    // AdInfo and wrapper it built in fields, and the click, close and exposure callbacks use them.
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT信息流广告错误");
      }
      AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
      BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告错误 60001", true);
      return;
    }
    BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告 adCount = " + slot.getAdCount());
    float expressViewWidth = slot.getExpressViewWidth() == 0 ? 300 : slot.getExpressViewWidth();
    AdEventReporter.reportRequestStart(slot, "gdt");
    // Size rules match loadFeedVideoAd, except that a zero slot width defaults to 300 instead of
    // the screen width.
    int ad_width = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) expressViewWidth;
    int ad_height = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) slot.getExpressViewHeight();
    ADSize adSize = new ADSize(ad_width, ad_height);
    NativeExpressAD nativeExpressAD = new NativeExpressAD(
        UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize,
        slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
      // adInfo and feedAdWrapper are written in onADLoaded's loop and rebuilt in onRenderSuccess.
      // With several views the fields end up holding the last one, and they are null before
      // onADLoaded.
      private AdInfo adInfo;
      private boolean clicked;
      private FeedAdWrapper feedAdWrapper;

      @Override
      public void onADClicked(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
        if (feedAdWrapper != null && feedAdWrapper.getInteractionListener() != null) {
          // Clicks are forwarded with the view's real context and the SDK-source marker from
          // AdConstants.
          feedAdWrapper.getInteractionListener().onAdClicked(AdUnionTool.getRealContext(nativeExpressADView.getContext()), nativeExpressADView, null, AdConstants.IN_FROM_AD_SDK_TYPE);
        }
        AdEventReporter.reportClick(adInfo);
        if (adInfo != null && adInfo.needsInstallTrack && !clicked) {
          AdEventReporter.reportClickReward(adInfo);
          addInstallListener(adInfo.packageName, adInfo);
          clicked = true;
        }
      }

      @Override
      public void onADClosed(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
        FeedDialogUtils.dismissFeedDialog();
        // Closing the ad is passed to the wrapper's dislike callback as selection 1 with an empty
        // reason and a true flag.
        if (feedAdWrapper != null && feedAdWrapper.getDislikeCallback() != null) {
          feedAdWrapper.getDislikeCallback().onSelected(1, "", true);
        }
      }

      @Override
      public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
      }

      @Override
      public void onNoAD(AdError adError) {
        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg()
            + "  code =" + adError.getErrorCode());
        // Failures are reported to BiddingErrorReporter and then routed as in loadFeedInfoFlowAd;
        // the request-fail report is skipped for buffering loads.
        BiddingErrorReporter.reportSlotError(slot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
        if (waterfall != null && !waterfall.isExhausted()) {
          waterfall.requestNext("gdt");
        } else if (listener != null) {
          listener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }
        if (!isBuff) {
          AdEventReporter.reportRequestFail(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
      }

      @Override
      public void onADExposure(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
        // Exposure forwards to the interaction listener, stamps source "gdt", sends a load report
        // for non-buffering loads, sends the expose report, and then asks AdCacheStore to preload
        // the feed waterfall for this slot.
        if (feedAdWrapper != null && feedAdWrapper.getInteractionListener() != null) {
          feedAdWrapper.getInteractionListener().onAdShow(AdUnionTool.getRealContext(nativeExpressADView.getContext()), nativeExpressADView, null, AdConstants.IN_FROM_AD_SDK_TYPE);
        }
        if (adInfo != null) {
          adInfo.source = "gdt";
        }
        if (!isBuff) {
          AdEventReporter.reportLoad(adInfo);
        }
        AdEventReporter.reportExpose(adInfo);
        AdCacheStore.getInstance().preloadFeedWf(slot);
      }

      @Override
      public void onADLoaded(List<NativeExpressADView> list) {
        if (list != null && list.size() != 0) {
          BLogger.d("UAD_FEED_LOG", "gdt fetchExpressFeedAd onADLoaded list.size:" + list.size());
          List<UnionFeedAd> ads = new ArrayList<>();
          for (int i = 0; i < list.size(); i++) {
            // A new wrapper is made for each view. Its AdInfo gets wf_switch pricing like the
            // other loaders, so an eCPM of 450 gives cpm "4.50".
            feedAdWrapper = new FeedAdWrapper(list.get(i));
            adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i), false);
            adInfo.tag = tag;
            adInfo.appInfo = slot.getAppInfo();
            adInfo.webInfo = slot.getWebInfo();
            adInfo.template = slot.getTemplate();
            adInfo.expressWidth = slot.getExpressViewWidth();
            adInfo.expressHeight = slot.getExpressViewHeight();
            try {
              if ("2".equals(slot.getWf_switch())) {
                adInfo.ecpm = feedAdWrapper.getGdtExpressFeedAd().getECPM();
                adInfo.ecpmLevel = feedAdWrapper.getGdtExpressFeedAd().getECPMLevel();
                adInfo.cpm = String.format("%.2f", (float) feedAdWrapper.getGdtExpressFeedAd().getECPM() / 100).replace(",", "."); //强制使用.
              } else {
                adInfo.cpm = slot.getCpm();
              }
            } catch (Exception e) {
              BLogger.e("UAD_FEED_LOG", "feedAd gdt cpm error:" + e.getMessage());
            }
            adInfo.wfSwitch = slot.getWf_switch();
            adInfo.wfSort = slot.getWf_sort();
            adInfo.validTime = slot.getValid_time();
            adInfo.retryCount = slot.getRty_cn();
            // The AdInfo is attached to the wrapper only when a listener exists; the cache report
            // runs regardless.
            if (listener != null) {
              feedAdWrapper.setAdInfo(adInfo);
              ads.add(feedAdWrapper);
            }
            AdEventReporter.reportCache(adInfo);
            BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告成功 " + feedAdWrapper.toString());
          }
          if (listener != null) {
            listener.onLoad(ads);
          }
          return;
        }
        // Unlike loadFeedInfoFlowAd, an empty list here lets a waterfall that is not exhausted
        // move on. A 60008 request-fail report follows in every mode.
        if (waterfall != null && !waterfall.isExhausted()) {
          waterfall.requestNext("gdt");
        } else if (listener != null) {
          listener.onError(-1, "请求GDT模板信息流广告无返回数据");
        }
        AdEventReporter.reportRequestFail(slot.getSlotId(), "gdt", 60008, "");
        BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
      }

      @Override
      public void onRenderFail(NativeExpressADView nativeExpressADView) {
      }

      @Override
      public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
        // Rendering rebuilds the AdInfo from the previous one and the rendered view, then
        // reapplies the slot fields and the price, reading the eCPM through the feedAdWrapper set
        // in onADLoaded.
        adInfo = AdInfo.create(adInfo, nativeExpressADView);
        adInfo.tag = tag;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        adInfo.template = slot.getTemplate();
        adInfo.expressWidth = slot.getExpressViewWidth();
        adInfo.expressHeight = slot.getExpressViewHeight();
        try {
          if ("2".equals(slot.getWf_switch())) {
            adInfo.ecpm = feedAdWrapper.getGdtExpressFeedAd().getECPM();
            adInfo.ecpmLevel = feedAdWrapper.getGdtExpressFeedAd().getECPMLevel();
            adInfo.cpm = String.format("%.2f", (float) feedAdWrapper.getGdtExpressFeedAd().getECPM() / 100).replace(",", "."); //强制使用.
          } else {
            adInfo.cpm = slot.getCpm();
          }
        } catch (Exception e) {
          BLogger.e("UAD_FEED_LOG", "feedAd gdt的cpm error:" + e.getMessage());
        }
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
      }
    });
    // Autoplay policy 0 with sound muted, then one ad is requested.
    nativeExpressAD.setVideoOption(new VideoOption.Builder()
        .setAutoPlayPolicy(0)
        .setAutoPlayMuted(true)
        .build());
    nativeExpressAD.loadAD(1);
  }

  /**
   * 加载广点通插屏1.0
   */
  public static void loadInteractionAd(final UnionAdSlot slot,
                                       final UnionInteractionAd.UnionInteractionAdListener interactionAdListener,
                                       final WaterfallCallback waterfallCallback,final String tag, final boolean isBuff) {
    // A null slot fails with 60001; the request-fail report, with slot id 0, is sent only for
    // non-buffering calls.
    if (slot == null) {
      if (interactionAdListener != null) {
        interactionAdListener.onError(60001, "请求GDT插屏1.0广告错误");
      }

      if (!isBuff) {
        AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt",
            60001, "");
      }
      BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 60001");
      return;
    }
    AdEventReporter.reportRequestStart(slot, "gdt");
    // SspInteractionAd wraps the interstitial. It is linked through setUnifiedInterstitialAD
    // before loadAD, so onRenderSuccess can read the eCPM from it.
    final SspInteractionAd sspInteractionAd = new SspInteractionAd("gdt");
    UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
        slot.getUnitId(),
        new UnifiedInterstitialADListener() {
          private boolean clicked;
          boolean loaded = false;
          // onADReceive does nothing; the ad is delivered only after rendering succeeds, in
          // onRenderSuccess.
          @Override
          public void onADReceive() {
          }

          @Override
          public void onVideoCached() {
          }

          @Override
          public void onNoAD(AdError adError) {
            try {
              BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + isBuff+" unitId="+slot.getUnitId());

              if (!isBuff) {
                AdEventReporter.reportRequestFail(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
              }
              // Failures go to a waterfall that is not exhausted first, with no shouldRetry step.
              // The listener hears about them only when the waterfall is absent or exhausted.
              if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
                waterfallCallback.requestNext("gdt");
                return;
              }
              if (null != interactionAdListener) {
                interactionAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
              }
            } catch (Exception e) {
            }
          }

          @Override
          public void onADOpened() {

            // Writes the shared lastShowTime that onADClosed reads.
            lastShowTime = System.currentTimeMillis();
            if (sspInteractionAd.getInteractionListener() != null) {
              sspInteractionAd.getInteractionListener().onAdShow(null);
            }
          }

          @Override
          public void onADExposure() {

            AdEventReporter.reportExpose(sspInteractionAd.getAdInfo());
          }

          @Override
          public void onADClicked() {
            if (sspInteractionAd.getInteractionListener() != null) {
              sspInteractionAd.getInteractionListener().onAdClick(null);
            }
            AdEventReporter.reportClick(sspInteractionAd.getAdInfo());
            if(sspInteractionAd.getAdInfo() != null && sspInteractionAd.getAdInfo().needsInstallTrack && !clicked){
              AdEventReporter.reportClickReward(sspInteractionAd.getAdInfo());
              addInstallListener(sspInteractionAd.getAdInfo().packageName,sspInteractionAd.getAdInfo());
              clicked = true;
            }
          }

          @Override
          public void onADLeftApplication() {
          }

          @Override
          public void onADClosed() {


            try {
              // The listener is told about the close first. Then the close duration and the close
              // are reported and the interaction waterfall for this slot is preloaded. Exceptions
              // are swallowed.
              if (sspInteractionAd.getInteractionListener() != null) {
                sspInteractionAd.getInteractionListener().onAdClose();

              }

              long watchTime = System.currentTimeMillis() - lastShowTime;
              AdEventReporter.reportCloseDuration(sspInteractionAd.getAdInfo(), watchTime);
              AdEventReporter.reportClose(sspInteractionAd.getAdInfo());
              AdCacheStore.getInstance().preloadInteractionAdWf(slot);

            } catch (Exception e) {
            }
          }

          @Override
          public void onRenderSuccess() {
            BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);
            // The AdInfo is built at render time with the slot's screen type, template and size,
            // plus wf_switch pricing, e.g. an eCPM of 600 gives "6.00".
            AdInfo adInfo = AdInfo
                .create(slot.getSlotId(), slot.getUnitId(), sspInteractionAd.getUnifiedInterstitialAD(), false);
            adInfo.tag = tag;
            adInfo.appInfo = slot.getAppInfo();
            adInfo.webInfo = slot.getWebInfo();
            adInfo.screenType = slot.getScreenType();
            
            adInfo.template = slot.getTemplate();
            adInfo.expressWidth = slot.getExpressViewWidth();
            adInfo.expressHeight = slot.getExpressViewHeight();
            try {
              if("2".equals(slot.getWf_switch())){
                adInfo.ecpm = sspInteractionAd.getUnifiedInterstitialAD().getECPM();
                adInfo.ecpmLevel = sspInteractionAd.getUnifiedInterstitialAD().getECPMLevel();
                adInfo.cpm = String.format("%.2f", (float) sspInteractionAd.getUnifiedInterstitialAD().getECPM() / 100).replace(",","."); //强制使用.
              } else {
                adInfo.cpm = slot.getCpm();
              }
            } catch (Exception e) {
            }
            adInfo.wfSwitch = slot.getWf_switch();
            adInfo.wfSort = slot.getWf_sort();
            adInfo.validTime = slot.getValid_time();
            adInfo.retryCount = slot.getRty_cn();

            adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
            sspInteractionAd.setAdInfo(adInfo);

            // There is no duplicate check. The ad is cache-reported and, for non-buffering calls,
            // also reported as loaded.
            AdEventReporter.reportCache(adInfo);
            adInfo.fetchDuration = 0;
            if (!isBuff) {
              AdEventReporter.reportLoad(adInfo);
            }

            // Delivered as a one-item list; the waterfall callback is not used on success.
            if (interactionAdListener != null) {
              List<UnionInteractionAd> list = new ArrayList<>();
              list.add(sspInteractionAd);
              interactionAdListener.onLoad(list);
            }
            BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
          }

          @Override
          public void onRenderFail() {

            // A render failure goes to the interaction listener with a null view, an empty message
            // and code 0.
            if (sspInteractionAd.getInteractionListener() != null) {
              sspInteractionAd.getInteractionListener().onRenderFail(null, "", 0);
            }
          }
        });
    sspInteractionAd.setUnifiedInterstitialAD(unifiedInterstitialAD);
    unifiedInterstitialAD.setVideoOption(new VideoOption.Builder()
        .setAutoPlayMuted(false)
        .build());
    unifiedInterstitialAD.loadAD();


  }

  /**
   * Fetches a GDT splash with zoom-out support. The slot is cloned first, so later changes to the
   * caller's slot do not affect this request. A null unionAdSlot or a failing clone both leave
   * slot null and end in the 60001 path.
   */
  public static void loadSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener,
                                  final WaterfallCallback waterfall,
                                  final String tag, long timeout, final boolean isBuff) {

    UnionAdSlot adSlot = null;
    try {
      adSlot = unionAdSlot.clone();
    } catch (Exception e) {
    }

    final UnionAdSlot slot = adSlot;
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT开屏广告错误");
      }

      AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt",
          60001, "");

      BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001", true);
      return;
    }

    // From here a null slot can no longer occur, so every path below works on the cloned slot.
    AdEventReporter.reportRequestStart(slot, "gdt");
    BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId=" + slot.getUnitId() + " timeout=" + timeout);
    // SplashAdHolder is the union splash wrapper. Its SplashAD is set with setSplashAd just before
    // fetchAdOnly, so onADLoaded can read the eCPM.
    final UnionSplashAd unionSplashAd = new SplashAdHolder("gdt");

    SplashADZoomOutListener splashADListener = new SplashADZoomOutListener() {
      private boolean clicked;
      private long createTime = System.currentTimeMillis();

      @Override
      public void onADPresent() {
        if (unionSplashAd.getInteractionListener() != null) {
          unionSplashAd.getInteractionListener().onAdShow(null);
        }
      }

      @Override
      public void onADClicked() {
        if (unionSplashAd.getInteractionListener() != null) {
          unionSplashAd.getInteractionListener().onAdClick(null);
        }
        AdEventReporter.reportClick(unionSplashAd.getAdInfo());
        // Click-reward reporting and install tracking happen only on the first click, guarded by
        // clicked.
        if(unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().needsInstallTrack && !clicked){
          AdEventReporter.reportClickReward(unionSplashAd.getAdInfo());
          addInstallListener(unionSplashAd.getAdInfo().packageName,unionSplashAd.getAdInfo());
          clicked = true;
        }
      }

      @Override
      public void onADTick(long l) {
      }

      @Override
      public void onADDismissed() {
        // Dismissal is reported as a dismiss and forwarded to the listener as onAdTimeOver.
        AdEventReporter.reportDismiss(unionSplashAd.getAdInfo());
        if (unionSplashAd.getInteractionListener() != null) {
          unionSplashAd.getInteractionListener().onAdTimeOver();
        }
      }

      @Override
      public void onNoAD(AdError adError) {
        if (!isBuff) {
          AdEventReporter.reportRequestFail(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }
        BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
        // A waterfall that is not exhausted takes the failure. Otherwise the listener gets the SDK
        // code with a prefixed message.
        if (waterfall != null && !waterfall.isExhausted()) {
          waterfall.requestNext("gdt");
        } else if (listener != null) {
          listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
        }
      }

      @Override
      public void onADLoaded(long l) {
        // There is no duplicate check. The AdInfo gets pricing, slot fields and unitId, and then
        // the cache report.
        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), unionSplashAd.getSplashAD());
        adInfo.tag = tag;
        try {
          if("2".equals(slot.getWf_switch())){
            adInfo.ecpm = unionSplashAd.getSplashAD().getECPM();
            adInfo.ecpmLevel = unionSplashAd.getSplashAD().getECPMLevel();
            adInfo.cpm = String.format("%.2f", (float) unionSplashAd.getSplashAD().getECPM() / 100).replace(",","."); //强制使用.
          } else {
            adInfo.cpm = slot.getCpm();
          }
        } catch (Exception e) {
        }
        adInfo.wfSort = slot.getWf_sort();
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        adInfo.unitId = slot.getUnitId();
        adInfo.validTime = slot.getValid_time();
        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
        unionSplashAd.setAdInfo(adInfo);

        AdEventReporter.reportCache(adInfo);
        adInfo.fetchDuration = 0;
        // The listener receives the ad whether or not isBuff is set and whether or not a waterfall
        // exists.
        if (listener != null) {
          listener.onLoad(unionSplashAd);
        }

        if("2".equals(adInfo.wfSwitch)){
          BLogger.d("UAD_LOG", "请求GDT bidding开屏广告成功 cpm=" + adInfo.cpm);
        } else {
          BLogger.d("UAD_LOG", "请求GDT开屏广告成功 cpm=" + adInfo.cpm);
        }
      }

      @Override
      public void onADExposure() {
        AdEventReporter.reportExpose(unionSplashAd.getAdInfo());
      }

      // Zoom-out is forwarded to the listener. isSupportZoomOut below answers from the listener
      // and returns false when there is none.
      @Override
      public void onZoomOut() {
        BLogger.d("UAD_LOG", "onZoomOut");
        if (listener != null) {
          listener.onZoomOut();
        }
      }

      @Override
      public void onZoomOutPlayFinish() {
      }

      @Override
      public boolean isSupportZoomOut() {
        if (listener != null) {
          return listener.isSupportZoomOut();
        }
        return false;
      }
    };
    // The long timeout is narrowed to int for the SDK; for example, 3000 stays 3000.
    SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(),
        splashADListener, (int) timeout);
    unionSplashAd.setSplashAd(splashAD);
    // fetchAdOnly fetches without showing; showSplashAdWithInfo or showSplashAd display it later.
    splashAD.fetchAdOnly();
  }

  /**
   * Loads native unified ads for draw video and wraps each one in a UnionDrawVideoAdImpl with the
   * slot's scene. Like loadFeedInfoFlowAd, it replaces the class-wide nativeUnifiedAd.
   */
  public static void loadDrawVideoAd(final UnionAdSlot slot, final WaterfallCallback waterfall,final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                     final String tag, final boolean isBuff) {
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT draw广告错误");
      }

      AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt",
              60001, "");
      BLogger.e("UAD_LOG", "请求GDT draw广告错误 60001", true);
      return;
    }
    BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + slot.getAdCount());

    AdEventReporter.reportRequestStart(slot, "gdt");
    nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
      @Override
      public void onADLoaded(List<NativeUnifiedADData> list) {

        if (list != null && list.size() != 0) {
          BLogger.d("GDTHelper","list.size()"+list.size());
          List<UnionDrawVideoAd> ads = new ArrayList<>();
          for (int i = 0; i < list.size(); i++) {

            // createForDraw builds the AdInfo. The cpm always comes from the slot, with no eCPM
            // lookup even when wf_switch is "2".
            AdInfo adInfo = AdInfo.createForDraw(slot.getSlotId(), slot.getUnitId(), list.get(i));
            adInfo.tag = tag;
            adInfo.appInfo = slot.getAppInfo();
            adInfo.webInfo = slot.getWebInfo();
            adInfo.expressWidth = slot.getExpressViewWidth();
            adInfo.expressHeight = slot.getExpressViewHeight();
            adInfo.screenType = slot.getScreenType();
            
            adInfo.template = slot.getTemplate();
            adInfo.expressWidth = slot.getExpressViewWidth();
            adInfo.expressHeight = slot.getExpressViewHeight();
            
            adInfo.cpm = slot.getCpm();
            adInfo.wfSwitch = slot.getWf_switch();
            adInfo.wfSort = slot.getWf_sort();
            adInfo.validTime = slot.getValid_time();
            adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();

            // Ads are added to the list even when the listener is null, and each one is
            // cache-reported.
            UnionDrawVideoAdImpl drawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo, slot.getScene(), slot);
            ads.add(drawVideoAd);

            AdEventReporter.reportCache(adInfo);
            // fetchDuration is zeroed per ad after its cache report, so later reports see 0.
            adInfo.fetchDuration = 0;
            BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + drawVideoAd.toString());
          }

          if (null != listener) {
            listener.onLoad(ads);
          }
          return;
        }

        // An empty list, like an SDK failure in onNoAD, goes to a waterfall that is not exhausted,
        // or else to the listener. The request-fail report (60008 for empty, 60007 for failure) is
        // skipped for buffering calls.
        if(waterfall != null && !waterfall.isExhausted()){
          waterfall.requestNext("gdt");
        } else if (listener != null) {
          listener.onError(-1, "请求GDT draw广告无返回数据");
        }

        if (!isBuff) {
          AdEventReporter.reportRequestFail(slot.getSlotId(), "gdt", 60008, "");
        }
        BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
      }

      @Override
      public void onNoAD(AdError adError) {
        if(waterfall != null && !waterfall.isExhausted()){
          waterfall.requestNext("gdt");
        } else if (null != listener) {
          listener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }

        if (!isBuff) {
          AdEventReporter.reportRequestFail(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
        }

        BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
      }
    });

    // Requests as many ads as the slot's ad count.
    nativeUnifiedAd.loadData(slot.getAdCount());
  }


  /**
   * Shows a loaded interstitial full screen on the given activity. A null ad is reported as a show
   * failure without AdInfo.
   */
  public static void showInterstitialAd(UnifiedInterstitialAD unifiedInterstitialAD, Activity activity) {

    if (unifiedInterstitialAD != null) {
      unifiedInterstitialAD.showFullScreenAD(activity);
    } else {
            AdEventReporter.reportShowFail(null, "gdt");
    }
  }
  /**
   * Bound to the main looper, so the delayed show runs on the UI thread whichever thread calls
   * showInterstitialAdDelayed.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Shows at once when the SDK reports the ad as valid; otherwise it tries once more after 1000
   * ms. A null ad is reported as a show failure with the given AdInfo.
   */
  public static void showInterstitialAdDelayed(final UnifiedInterstitialAD unifiedInterstitialAD, AdInfo adInfo, final Activity activity) {
    if (unifiedInterstitialAD != null ) {
      if (unifiedInterstitialAD.isValid()) {
        BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
        unifiedInterstitialAD.show(activity);
      } else {
        // 广告尚未就绪时延迟1秒再展示
        mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            try {
              BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()", true);
              // The delayed attempt does not check validity again, and any exception from show is
              // swallowed.
              unifiedInterstitialAD.show(activity);
            } catch (Exception ex) {
            }
          }
        }, 1000);

      }
    } else {
      AdEventReporter.reportShowFail(adInfo, "gdt");
    }
  }



  /**
   * Shows the reward ad. If the SDK then reports it as invalid, an ad_no_show event is sent with
   * the validity, the eCPM and the network name as strings.
   */
  public static void showRewardVideoAd(RewardVideoAD rewardVideoAD, AdInfo adInfo) {

    if (rewardVideoAD != null) {
      BLogger.d("UAD_LOG", "rewardVideoAD.showAD()");
      rewardVideoAD.showAD();

      if (rewardVideoAD == null || !rewardVideoAD.isValid()) {
        Map param = new HashMap();
        param.put("source", "gdt");
        param.put("isValid", rewardVideoAD.isValid() + "");
        param.put("ecpm", rewardVideoAD.getECPM() + "");
        param.put("adNetWorkName", rewardVideoAD.getAdNetWorkName() + "");
        ReportHandler.onEvent("ad_no_show", param);
      }
    } else {
      BLogger.e("UAD_LOG", "noShowRewardVideoAd2");
      AdEventReporter.reportShowFail(adInfo, "gdt");
    }
  }

  /**
   * Registers a clicked ad for install reporting. An empty package name or a null AdInfo is
   * ignored, and a second registration for the same package replaces the first.
   */
  public static void addInstallListener(String pkgName, AdInfo adInfo) {
    if (TextUtils.isEmpty(pkgName) || adInfo == null) {
      return;
    }
    if (installListenerMap == null) {
      installListenerMap = new WeakHashMap<>();
    }
    BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + pkgName);
    installListenerMap.put(pkgName, adInfo);
  }

  /**
   * Reports the install for a package at most once, because the entry is removed as it is read; a
   * repeated call returns false. It also returns false when nothing is registered.
   */
  public static boolean handleAppInstalled(String pkgName){
    if(installListenerMap == null || installListenerMap.size() == 0){
      return false;
    }
    AdInfo adInfo = installListenerMap.remove(pkgName);
    if(adInfo != null){
      BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + pkgName);
      AdEventReporter.reportInstalled(adInfo);
      return true;
    }
    return false;
  }

  /**
   * Shows the splash full screen only when it is non-null and valid; otherwise a show failure is
   * reported without AdInfo.
   */
  public static void showSplashAd(ViewGroup viewGroup, SplashAD splashAD) {
    if (splashAD != null && splashAD.isValid()) {
      splashAD.showFullScreenAd(viewGroup);
    } else {
      AdEventReporter.reportShowFail(null, "gdt");
    }
  }

  /**
   * Shows without a validity check; only a null splash is reported as a show failure, with the
   * given AdInfo.
   */
  public static void showSplashAdWithInfo(ViewGroup viewGroup, SplashAD splashAD, AdInfo adInfo) {
    if (splashAD != null) {
      splashAD.showAd(viewGroup);
    } else {
      AdEventReporter.reportShowFail(adInfo, "gdt");
    }
  }


  /**
   * 加载广点通Banner广告
   */
  public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener
          , final WaterfallCallback waterfall, final String tag, final boolean isBuff) {

    // A null slot gives 60001 and a request-fail report with slot id 0, whatever the isBuff value.
    if (slot == null) {
      if (listener != null) {
        listener.onError(60001, "请求GDT banner广告错误");
      }

      AdEventReporter.reportRequestFail(slot == null ? 0 : slot.getSlotId(), "gdt",
              60001, "");
      BLogger.e("UAD_BANNER_LOG", "请求GDT banner广告错误 60001", true);
      return;
    }
    BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告 adCount = " + slot.getAdCount() + " unitId="+slot.getUnitId());
    AdEventReporter.reportRequestStart(slot, "gdt");

    // The holder is built from the slot. Its bannerView is set after construction and before
    // loadAD, so onADReceive can read the eCPM.
    final BannerAdHolder bannerHolder = new BannerAdHolder(slot);
    UnifiedBannerView  bannerView = new UnifiedBannerView (UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
            slot.getUnitId(), new UnifiedBannerADListener()  {
      // Shared by the receive, exposure, close and click callbacks, so their reports use the
      // AdInfo built on receive, which is null before that.
      private AdInfo adInfo;

      @Override
      public void onADReceive() {
        adInfo = AdInfo
                .create(slot.getSlotId(), slot.getUnitId(), bannerHolder.bannerView);
        adInfo.tag = tag;
        adInfo.appInfo = slot.getAppInfo();
        adInfo.webInfo = slot.getWebInfo();
        adInfo.source = "gdt";

        try {
          // Pricing works as elsewhere, e.g. an eCPM of 320 gives "3.20". The formatted value is
          // logged before the comma fix.
          if("2".equals(slot.getWf_switch())){
            adInfo.ecpm = bannerHolder.bannerView.getECPM();
            adInfo.ecpmLevel = bannerHolder.bannerView.getECPMLevel();
            String ecpm = String.format("%.2f", (float) bannerHolder.bannerView.getECPM() / 100);
            adInfo.cpm = ecpm.replace(",","."); //强制使用.
            BLogger.e("UAD_BANNER_LOG", "gdt bd cpm="+ecpm+" unitId="+slot.getUnitId());
          } else {
            adInfo.cpm = slot.getCpm();
          }
        } catch (Exception e) {
          BLogger.e("UAD_BANNER_LOG", "gdt setCpm error:" + e.getMessage());
        }
        adInfo.wfSwitch = slot.getWf_switch();
        adInfo.wfSort = slot.getWf_sort();
        adInfo.validTime = slot.getValid_time();
        adInfo.fetchDuration = System.currentTimeMillis() - slot.getStartFetchTime();
        adInfo.reqCount = slot.getReq_count();
        adInfo.retryCount = slot.getRty_cn();
        adInfo.isForce = slot.isIs_force();

        AdEventReporter.reportCache(adInfo);
        adInfo.fetchDuration = 0;
        if (!isBuff) {
          AdEventReporter.reportLoad(adInfo);
        }
        // The AdInfo is attached to the holder only when a listener exists. The waterfall is not
        // used on success.
        if (listener != null) {
          bannerHolder.setAdInfo(adInfo);
          List<UnionBannerAd> bannerAds = new ArrayList<>();
          bannerAds.add(bannerHolder);
          listener.onLoad(bannerAds);

          BLogger.d("UAD_BANNER_LOG", "请求GDT banner广告成功 cpm="+bannerHolder.getAdInfo().cpm + " unitId="+bannerHolder.getAdInfo().unitId + " wf_switch="+bannerHolder.getAdInfo().wfSwitch);
        }
      }

      @Override
      public void onNoAD(AdError adError) {
          BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 msg = " + adError
                  .getErrorMsg() + "  code =" + adError.getErrorCode() + " hashCode:"+hashCode());
        // On failure the waterfall comes first, then the listener. The 60007 request-fail report
        // is also sent for buffering loads, because isBuff is not checked here.
        if(waterfall != null && !waterfall.isExhausted()){
          waterfall.requestNext("gdt");
        } else if (listener != null) {
          listener.onError(adError.getErrorCode(), adError.getErrorMsg());
        }

        AdEventReporter.reportRequestFail(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());

        BLogger.e("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
      }

      @Override
      public void onADExposure() {
        if (bannerHolder != null && bannerHolder.getInteractionListener() != null) {
          bannerHolder.getInteractionListener().onAdShow();
        }

        AdEventReporter.reportExpose(adInfo);
        // Each exposure asks AdCacheStore to preload the banner waterfall for this slot.
        AdCacheStore.getInstance().preloadBannerWf(slot);
      }

      @Override
      public void onADLeftApplication() {
      }


      @Override
      public void onADClosed() {
        AdEventReporter.reportClose(adInfo);
        if (bannerHolder != null && bannerHolder.getInteractionListener() != null) {
          bannerHolder.getInteractionListener().onAdClose();
        }
      }

      @Override
      public void onADClicked() {
        AdEventReporter.reportClick(adInfo);
        if (bannerHolder != null && bannerHolder.getInteractionListener() != null) {
          bannerHolder.getInteractionListener().onAdClick();
        }
      }
    });
    bannerHolder.bannerView = bannerView;
    // The refresh interval is set to 0 after the view is stored on the holder and before loading.
    bannerView.setRefresh(0);
    bannerHolder.bannerView.loadAD();
  }

}
