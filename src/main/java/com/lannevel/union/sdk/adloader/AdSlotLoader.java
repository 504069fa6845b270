/*
 * Three static loaders turn a UnionAdSlot into a LiquidAdSlot, request ads from the ADX manager
 * held by AdTool, and route each asynchronous result either into a WaterfallCallback or to the
 * caller's listener. When a waterfall callback is given, failures and placeholder payloads go to
 * it through loadAd or requestNext instead of being reported as errors; without one, the
 * listener's onError is called. Real ads are wrapped together with an AdInfo built from the slot's
 * fields and delivered through the listener's onLoad. Draw video and feed loads send one request
 * per getAdCount() and answer each one separately, while reward video sends a single request and
 * also checks isExhausted and a backup list.
 */
package com.lannevel.union.sdk.adloader;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.waterfall.WaterfallCallback;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;

import java.util.ArrayList;
import java.util.List;

public final class AdSlotLoader {

  public static void loadDrawVideoAds(final UnionAdSlot unionAdSlot,
      final UnionDrawVideoAd.UnionDrawVideoAdListener adListener,
      WaterfallCallback waterfallCallback) {
    // A null slot is reported to the listener at once, with code -1, and no request is made.
    if (unionAdSlot == null) {
      if (adListener != null) {
        adListener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
      }
      Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
      return;
    }

    // Debug message is built but never logged.
    new StringBuilder("请求Liquid视频流广告 adCount = ").append(unionAdSlot.getAdCount());

    // Only slot id, app info, web info and the plugin flag are forwarded here; orientation and the
    // waterfall fields are set only for reward video.
    LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
        .setSlotId(unionAdSlot.getSlotId())
        .setAppInfo(unionAdSlot.getAppInfo())
        .setWebInfo(unionAdSlot.getWebInfo())
        .setPlugin(unionAdSlot.isPlugin())
        .build();

    // Each pass starts an independent request whose callback may arrive later, so adCount 3 can
    // produce three separate onLoad or onError calls; a count of 0 or less sends nothing and calls
    // neither the listener nor the callback.
    for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
      AdTool.getAdTool().getAdxManager().loadDrawVideoAd(adSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
        @Override
        public void onError(int code, String message) {
          // With a waterfall callback, a failure never reaches adListener: the callback is asked
          // to load "__sdk__tt" with "adx" as extra info instead.
          if (waterfallCallback != null) {
            waterfallCallback.loadAd("__sdk__tt", "adx");
          } else {
            if (adListener != null) {
              adListener.onError(code, message);
            }
          }

          Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + code + " : " + message);
        }

        @Override
        public void onLoad(List<LiquidDrawVideoAd> ads) {
          // A null or empty list takes the same waterfall-or-error branch as a failed request.
          if (ads == null || ads.size() == 0) {
            if (waterfallCallback != null) {
              waterfallCallback.loadAd("__sdk__tt", "adx");
            } else {
              if (adListener != null) {
                adListener.onError(-1, "请求Liquid视频流广告无返回数据");
              }
            }

            Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
            return;
          }
          List<UnionDrawVideoAd> unionAds = new ArrayList<>();
          for (int i = 0; i < ads.size(); i++) {
            LiquidDrawVideoAd ad = ads.get(i);
            if (ad != null) {
              String payload = ad.getPayload();
              ad.getUuid();
              // A non-empty payload other than "ownflow" marks a placeholder rather than a
              // displayable ad; its payload and extra info go to the waterfall, and the return
              // ends this callback, so adListener.onLoad is not called for this batch.
              if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                if (waterfallCallback != null) {
                  waterfallCallback.loadAd(payload, ad.getExtraInfo());
                } else {
                  if (adListener != null) {
                    adListener.onError(-1, "请求Liquid视频流广告返回占位符");
                  }
                }

                return;
              }

              // AdInfo gets the slot id, an empty second argument and the express view size the
              // caller asked for.
              AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
              adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
              adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
              UnionDrawVideoAdImpl unionDrawVideoAd = new UnionDrawVideoAdImpl(ads.get(i), adInfo, unionAdSlot);
              // Ads are collected only when a listener exists; with a null listener the list stays
              // empty and nothing is delivered.
              if (adListener != null) {
                unionAds.add(unionDrawVideoAd);
              }
              new StringBuilder("请求Liquid视频流流广告成功 ").append(unionDrawVideoAd.toString());
            }
          }

          // For example, a batch of two ads with empty payloads and one null entry gives one
          // onLoad call holding two wrappers.
          if (adListener != null) {
            adListener.onLoad(unionAds);
          }
        }
      });
    }
  }

  public static void loadFeedAds(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener adListener, WaterfallCallback waterfallCallback) {
    if (unionAdSlot == null) {
      if (adListener != null) {
        adListener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
      }
      Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
      return;
    }

    // Debug message is built but never logged.
    new StringBuilder("请求Liquid信息流广告 adCount = ").append(unionAdSlot.getAdCount());

    LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
        .setSlotId(unionAdSlot.getSlotId())
        .setAppInfo(unionAdSlot.getAppInfo())
        .setWebInfo(unionAdSlot.getWebInfo())
        .setPlugin(unionAdSlot.isPlugin())
        .build();

    // Same per-count request and routing as loadDrawVideoAds, but through loadFeedAd and feed
    // listener types.
    for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
      AdTool.getAdTool().getAdxManager().loadFeedAd(adSlot, new LiquidFeedAd.FeedAdListener() {
        @Override
        public void onError(int code, String message) {
          if (waterfallCallback != null) {
            waterfallCallback.loadAd("__sdk__tt", "adx");
          } else {
            if (adListener != null) {
              adListener.onError(code, message);
            }
          }

          Log.e("UAD_LOG", "请求Liquid广告失败 " + code + " : " + message);
        }

        @Override
        public void onLoad(List<LiquidFeedAd> ads) {
          if (ads == null || ads.size() == 0) {
            if (waterfallCallback != null) {
              waterfallCallback.loadAd("__sdk__tt", "adx");
            } else {
              if (adListener != null) {
                adListener.onError(-1, "请求Liquid信息流广告无返回数据");
              }
            }

            Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
            return;
          }
          List<UnionFeedAd> unionAds = new ArrayList<>();
          for (int i = 0; i < ads.size(); i++) {
            LiquidFeedAd ad = ads.get(i);
            if (ad != null) {
              String payload = ad.getPayload();
              ad.getUuid();
              // As for draw video, a non-empty payload other than "ownflow" marks a placeholder.
              if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                if (waterfallCallback != null) {
                  waterfallCallback.loadAd(payload, ad.getExtraInfo());
                } else {
                  if (adListener != null) {
                    adListener.onError(-1, "请求Liquid信息流广告返回占位符");
                  }
                }

                return;
              }

              AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
              adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
              adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
              // Feed ads also carry the slot's template and retryCount, which draw video ads do not.
              adInfo.template = unionAdSlot.getTemplate();
              adInfo.retryCount = unionAdSlot.getRty_cn();

              // Unlike UnionDrawVideoAdImpl, FeedAdWrapper receives only the ad and its AdInfo,
              // not the slot.
              FeedAdWrapper feedAdWrapper = new FeedAdWrapper(ads.get(i), adInfo);
              if (adListener != null) {
                unionAds.add(feedAdWrapper);
              }
              new StringBuilder("请求Liquid信息流广告成功 ").append(feedAdWrapper.toString());
            }
          }

          if (adListener != null) {
            adListener.onLoad(unionAds);
          }
        }
      });
    }
  }

  /**
   * source is set on the LiquidAdSlot, stored in AdInfo and passed to requestNext;
   * is_chuanshanjia_fs_outer goes to the ADX manager and also decides whether the reward count is
   * increased.
   */
  public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener adListener, WaterfallCallback waterfallCallback, boolean is_chuanshanjia_fs_outer) {

    if (unionAdSlot == null) {
      if (adListener != null) {
        adListener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
      }
      Log.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
      return;
    }

    BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
    LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
        .setSlotId(unionAdSlot.getSlotId())
        .setOrientation(unionAdSlot.getOrientation())
        .setAppInfo(unionAdSlot.getAppInfo())
        .setWebInfo(unionAdSlot.getWebInfo())
        .setPlugin(unionAdSlot.isPlugin())
        .build();

    // After build(), the waterfall metadata is copied onto the slot; getWf_sort() becomes a string
    // by concatenation, so 2 becomes "2".
    adSlot.setCache_time(unionAdSlot.getCache_time());
    adSlot.setCpm(unionAdSlot.getCpm());
    adSlot.setRpm(unionAdSlot.getRpm());
    adSlot.setWf_sort(unionAdSlot.getWf_sort() + "");
    adSlot.setValid_time(unionAdSlot.getValid_time());
    adSlot.setWf_switch(unionAdSlot.getWf_switch());
    adSlot.setSource(source);
    adSlot.setIs_fs(unionAdSlot.getIs_fs());
    adSlot.setIs_force(unionAdSlot.isIs_force());
    adSlot.setUnitId(unionAdSlot.getUnitId());
    adSlot.setRty_cn(unionAdSlot.getRty_cn());
    adSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
    adSlot.setReq_count(unionAdSlot.getReq_count());
    // A single request is made, whatever getAdCount() returns.
    AdTool.getAdTool().getAdxManager().loadRewardVideoAd(adSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
      @Override
      public void onError(int code, String message) {
        // Failure goes to requestNext(source) only while the waterfall is not exhausted; an
        // exhausted or absent waterfall falls through to the listener's onError.
        if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
          waterfallCallback.requestNext(source);
        } else {
          if (adListener != null) {
            adListener.onError(code, message);
          }
        }

        Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + code + " : " + message);
      }

      @Override
      public void onLoad(LiquidRewardVideoAd ad) {
        if (ad == null) {
          if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
            waterfallCallback.requestNext(source);
          } else {
            if (adListener != null) {
              adListener.onError(-1, "请求Liquid激励视频广告无返回数据");
            }
          }

          Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
          return;
        }

        // The backup list is checked before the payload, so an ad that carries one is never given
        // to adListener, whatever its payload.
        List<String> rewardBackupList = ad.getAdxBackupList();

        String payload = ad.getPayload();
        ad.getUuid();
        BLogger.d("UAD_LOG", "choose payload=" + (rewardBackupList == null ? 0 : rewardBackupList.size()));
        // With a live waterfall, the ad is wrapped with size-only AdInfo, handed with the backup
        // list to onRewardVerify, and then onAdFail receives the ad's extra info, in that order.
        if (rewardBackupList != null && rewardBackupList.size() != 0) {
          if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
            adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
            adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
            RewardAdHolder adHolder = new RewardAdHolder(ad, adInfo);
            waterfallCallback.onRewardVerify(rewardBackupList, adHolder);
            waterfallCallback.onAdFail(ad.getExtraInfo());
            new StringBuilder("backupListener1:").append(waterfallCallback.getClass().getName());
          } else {
            if (adListener != null) {
              adListener.onError(-1, "请求Liquid激励视频广告返回占位符3");
            }
          }

          return;
        }

        // Placeholder handling matches the other loaders, except that the waterfall is used only
        // while it is not exhausted.
        if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
          if (waterfallCallback != null && !waterfallCallback.isExhausted()) {
            waterfallCallback.loadAd(payload, ad.getExtraInfo());
          } else {
            if (adListener != null) {
              adListener.onError(-1, "请求Liquid激励视频广告返回占位符1");
            }
          }

          BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
          return;
        }

        // Only this fully loaded path fills AdInfo with the pricing, waterfall and timing metrics
        // taken from the slot.
        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
        adInfo.expressWidth = unionAdSlot.getExpressViewWidth();
        adInfo.expressHeight = unionAdSlot.getExpressViewHeight();
        adInfo.cpm = unionAdSlot.getCpm();
        adInfo.rpm = unionAdSlot.getRpm();
        adInfo.wfSwitch = unionAdSlot.getWf_switch();
        adInfo.wfSort = unionAdSlot.getWf_sort();
        adInfo.validTime = unionAdSlot.getValid_time();
        adInfo.source = source;
        // Elapsed milliseconds since the slot's start fetch time; for example, a start of 1000 and
        // a current time of 1450 give 450.
        adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
        adInfo.reqCount = unionAdSlot.getReq_count();
        adInfo.retryCount = unionAdSlot.getRty_cn();
        adInfo.isForce = unionAdSlot.isIs_force();
        adInfo.needsInstallTrack = ad.isApp();
        RewardAdHolder adHolder = new RewardAdHolder(ad, adInfo);
        // The reward count goes up only when a listener received the ad and
        // is_chuanshanjia_fs_outer is false.
        if (adListener != null) {
          adListener.onLoad(adHolder);
          if (!is_chuanshanjia_fs_outer) {
            UnionRewardAdCountUtils.addRewardAdCount();
          }
        }
        BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 " + adHolder.toString());
        // onAdShow runs after every successful load, even without a listener, and without checking
        // isExhausted.
        if (waterfallCallback != null) {
          waterfallCallback.onAdShow();
        }

      }
    }, is_chuanshanjia_fs_outer);
  }
}
