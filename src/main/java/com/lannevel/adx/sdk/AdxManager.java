/*
 * Keeps the latest ad config in a volatile field. That field starts as the config parsed from an
 * empty JSON object and is swapped whole when fetchConfig succeeds, so readers see either the
 * defaults or a complete fetched config. All server traffic goes through post: the request JSON is
 * encrypted into the body, the reply must carry code 1, its data is decrypted, and the Answer runs
 * on the main looper. Bid requests add the ad type, the fs_outer flag and the slot's JSON to the
 * base fields. They keep only bids that carry a native ad and wrap those in the matching ad
 * implementation for the listener.
 */
package com.lannevel.adx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.base.AesParser;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.impl.DrawVideoAdImpl;
import com.lannevel.adx.sdk.impl.FeedAdImpl;
import com.lannevel.adx.sdk.impl.RewardVideoAdImpl;
import com.lannevel.adx.sdk.impl.SplashAdImpl;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ADX client behind AdTool.getAdxManager(): fetches the ad config (AdSetting) from the ADX
 * server and answers the SDKs' questions from it (defaults until it has arrived), and requests
 * bids for the exchange's own ads. Listeners are called on the main looper.
 */
public final class AdxManager {

    private static final String TAG = "ADX_LOG";
    /**
     * These codes are produced by this class itself; other failures reach listeners with the code
     * from the reply or from HttpCallback.
     */
    public static final int ERROR_NO_AD = -2;//无广告填充
    /**
     * Used when the request JSON cannot be built, and when a reply cannot be parsed or decrypted.
     */
    public static final int ERROR_PARSE = -3;//返回数据解析失败

    private final Context context;
    private final String appId;
    /**
     * Network callbacks are re-posted here, so listeners run on the main thread; errors raised
     * before a request is sent are reported on the calling thread instead.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The config is replaced as a whole and never changed in place here; volatile makes the new
     * object visible to readers on other threads once fetchConfig sets it.
     */
    private volatile AdSetting.Data.As setting;

    /**
     * Outcome of fetchConfig, delivered on the main looper when the request was actually sent.
     */
    public interface InitListener {

        void onSuccess();

        void onFail(int code, String message);
    }

    /**
     * Seeds the setting from a parse of "{}" so the getters work before the fetch returns; a
     * failure is rethrown unchecked, because the constructor declares no exception.
     */
    AdxManager(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        try {
            setting = AdSetting.parse("{}").getData().getAs();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    //------------ 配置 ------------

    void fetchConfig(final InitListener listener) {
        // The config request carries only the base fields.
        post(HttpHelper.getInstance().getHttpInterface("confme")::getAdConfig, baseRequest(), new Answer() {
            @Override
            void onData(String data) throws JSONException {
                // The setting is replaced before onSuccess, so the listener already reads the new
                // values. If parsing throws, post reports ERROR_PARSE through onError and the old
                // setting stays.
                setting = AdSetting.parse(data).getData().getAs();
                BLogger.d(TAG, "ADX配置获取成功");
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            void onError(int code, String message) {
                BLogger.e(TAG, "ADX配置获取失败 " + code + " : " + message);
                if (listener != null) {
                    listener.onFail(code, message);
                }
            }
        });
    }

    /**
     * The config entry of a slot; null when it has none.
     */
    private AdSetting.Data.As.Wf slot(long slotId) {
        // Linear search; if the config repeats a slot id, the first entry wins.
        for (AdSetting.Data.As.Wf wf : setting.getWf()) {
            if (wf.getSlotId() == slotId) {
                return wf;
            }
        }
        return null;
    }

    /**
     * The unit id of network sdk for the slot, from its tiers (so, then bso, then dso); "" when
     * none.
     */
    public String getAdUnitId(long slotId, String sdk) {
        return getAdUnitId(slotId, sdk, null);
    }

    /**
     * As getAdUnitId(slotId, sdk), limited to tiers of video ad type adType ("rw", "fs").
     */
    public String getAdUnitId(long slotId, String sdk, String adType) {
        // Each call reads the setting once through slot, so a config swap during the search does
        // not mix two configs.
        AdSetting.Data.As.Wf wf = slot(slotId);
        if (wf == null) {
            return "";
        }
        for (AdSetting.Data.As.Wf.So so : wf.getSo()) {
            // equalsIgnoreCase matches "RW" to a tier with vat "rw" and returns false for a null
            // vat, so when a type is given, a tier without vat never matches.
            if (so.getId().equals(sdk) && (adType == null || adType.equalsIgnoreCase(so.getVat()))) {
                return so.getSi();
            }
        }
        // A copy is made so that adding the dso entries leaves the configured bso list untouched.
        List<AdSetting.Data.As.Wf.Bso> sources = new ArrayList<>(wf.getBso());
        sources.addAll(wf.getDso());
        for (AdSetting.Data.As.Wf.Bso bso : sources) {
            if (bso.getId().equals(sdk) && (adType == null || adType.equalsIgnoreCase(bso.getVat()))) {
                return bso.getSi();
            }
        }
        return "";
    }

    /**
     * The slot type (1 = self-render) of network sdk's tier for the slot; 0 when none.
     */
    public int getSlotType(long slotId, String sdk) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        if (wf == null) {
            return 0;
        }
        // Only the so tiers are consulted; a network listed only in bso or dso gives 0.
        for (AdSetting.Data.As.Wf.So so : wf.getSo()) {
            if (so.getId().equals(sdk)) {
                return so.getSt();
            }
        }
        return 0;
    }

    /**
     * The slot's waterfall tiers, as a new list the caller may empty; empty when none.
     */
    public List<AdSetting.Data.As.Wf.So> getSoList(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        // Each call returns a fresh copy, so removals by the caller never reach the shared config.
        return wf == null ? new ArrayList<>() : new ArrayList<>(wf.getSo());
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        return wf == null ? new ArrayList<>() : new ArrayList<>(wf.getBso());
    }

    public List<AdSetting.Data.As.Wf.Bso> getDsoList(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        return wf == null ? new ArrayList<>() : new ArrayList<>(wf.getDso());
    }

    public double getAvgCpm(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        // An unknown slot reads as 0, the same as a configured 0, so callers cannot tell the two
        // apart.
        return wf == null ? 0 : wf.getAvgCpm();
    }

    public int getVivoMultiCacheSize(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        return wf == null ? 0 : wf.getVmcs();
    }

    public boolean isFullScene(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        // False for an unknown slot.
        return wf != null && wf.isFullScene();
    }

    /**
     * The lowest cpm configured for a unit, placement or price level; 0 when none.
     */
    public int getLowestCpm(String key) {
        // A null key is checked first, so it never reaches the map lookup.
        Integer cpm = key == null ? null : setting.getLowestCpm().get(key);
        return cpm == null ? 0 : cpm;
    }

    public int getLowestCpm(long slotId) {
        // Keys are strings, so slot 1001 looks up "1001".
        return getLowestCpm(String.valueOf(slotId));
    }

    public long getSplashTimeout() {
        return setting.getLong("splash_timeout", 3000);
    }

    public boolean isForbidPerm() {
        return setting.getBoolean("forbid_perm");
    }

    public long getBiddingSlotId() {
        // The slot id getters pass -1 as the default to getLong, unlike the cache-size and count
        // getters, which go through getInt without one.
        return setting.getLong("bidding_slot_id", -1);
    }

    public long getOtherAdSlotId() {
        return setting.getLong("other_slot_id", -1);
    }

    public long getHighestSlotId() {
        return setting.getLong("highest_slot_id", -1);
    }

    public long getFullBiddingSlotId() {
        return setting.getLong("full_bidding_slot_id", -1);
    }

    public long getFeedBiddingSlotId() {
        return setting.getLong("feed_bidding_slot_id", -1);
    }

    public long getDrawBiddingSlotId() {
        return setting.getLong("draw_bidding_slot_id", -1);
    }

    public long getSplashBiddingSlotId() {
        return setting.getLong("splash_bidding_slot_id", -1);
    }

    public int getBiddingCacheSize() {
        return setting.getInt("bidding_cache_size");
    }

    public int getNewBiddingCacheSize() {
        return setting.getInt("new_bidding_cache_size");
    }

    public int getInterBiddingCacheSize() {
        return setting.getInt("inter_bidding_cache_size");
    }

    public int getFeedBiddingCacheSize() {
        return setting.getInt("feed_bidding_cache_size");
    }

    public int getBannerBiddingCacheSize() {
        return setting.getInt("banner_bidding_cache_size");
    }

    public int getShowCount() {
        return setting.getInt("show_count");
    }

    public long getHmpc() {
        return setting.getLong("hmpc", 0);
    }

    public List<Long> getSlotIdBuff() {
        // No copy is made here, unlike the slot tier lists.
        return setting.getSlotIdBuff();
    }

    /**
     * True when the waterfall of the scene runs bidding first.
     */
    public boolean wfIsBf(String scene) {
        // Membership is tested with equals, so scene names must match exactly, including case.
        return setting.getStrings("bf_scenes").contains(scene);
    }

    public boolean isBiddingJD() {
        return setting.getBoolean("bidding_jd");
    }

    public boolean isGetHighCpmReward() {
        return setting.getBoolean("high_cpm_reward");
    }

    public boolean isGetHighCpmInsert() {
        return setting.getBoolean("high_cpm_insert");
    }

    public boolean isDropSwitch() {
        return setting.getBoolean("drop_switch");
    }

    public boolean isLogoEnable() {
        return setting.getBoolean("logo_enable");
    }

    public boolean isVivoEnable() {
        return setting.getBoolean("vivo_enable");
    }

    public boolean isClose() {
        return setting.getBoolean("close");
    }

    /**
     * The replacement entry for a unit; null when the unit has none.
     */
    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String unitId) {
        // The first entry whose si equals unitId wins; a null unitId matches nothing.
        for (AdSetting.Data.As.DropReplaceID dropReplaceID : setting.getDropReplaceIDs()) {
            if (dropReplaceID.getSi().equals(unitId)) {
                return dropReplaceID;
            }
        }
        return null;
    }

    /**
     * The networks ("__sdk__gdt", ...) that back up a reward request the exchange answered with
     * adxCode, as a new list the caller may empty; null when none is configured.
     */
    public List<String> getBackupSdkList(String adxCode) {
        List<String> list = setting.getBackupSdk().get(adxCode);
        // A configured empty list gives an empty copy, not null; only a missing key gives null.
        return list == null ? null : new ArrayList<>(list);
    }

    public List<String> getFullScreenBackupSdkList(String backupSdk) {
        List<String> list = setting.getFullScreenBackupSdk().get(backupSdk);
        return list == null ? null : new ArrayList<>(list);
    }

    public List<String> getNotSupportSdkList() {
        return setting.getStrings("not_support_sdk");
    }

    //------------ 广告请求 ------------

    public void loadDrawVideoAd(LiquidAdSlot slot, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        // Every bid that passed the native-ad filter becomes one DrawVideoAdImpl, in reply order.
        requestBids(slot, "draw", false, new BidAnswer() {
            @Override
            void onBids(List<AdItem.Bid> bids) {
                List<LiquidDrawVideoAd> ads = new ArrayList<>();
                for (AdItem.Bid bid : bids) {
                    ads.add(new DrawVideoAdImpl(bid));
                }
                listener.onLoad(ads);
            }

            @Override
            void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadFeedAd(LiquidAdSlot slot, final LiquidFeedAd.FeedAdListener listener) {
        requestBids(slot, "feed", false, new BidAnswer() {
            @Override
            void onBids(List<AdItem.Bid> bids) {
                List<LiquidFeedAd> ads = new ArrayList<>();
                for (AdItem.Bid bid : bids) {
                    ads.add(new FeedAdImpl(bid));
                }
                listener.onLoad(ads);
            }

            @Override
            void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * Delivers the first bid. fsOuter tells the server the request stands in for a tt full-screen
     * ad.
     */
    public void loadRewardVideoAd(LiquidAdSlot slot, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean fsOuter) {
        // Only the first bid is used; requestBids never calls onBids with an empty list, so index
        // 0 always exists.
        requestBids(slot, "reward", fsOuter, new BidAnswer() {
            @Override
            void onBids(List<AdItem.Bid> bids) {
                listener.onLoad(new RewardVideoAdImpl(bids.get(0)));
            }

            @Override
            void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadSplashAd(LiquidAdSlot slot, final LiquidSplashAd.SplashAdListener listener) {
        requestBids(slot, "splash", false, new BidAnswer() {
            @Override
            void onBids(List<AdItem.Bid> bids) {
                // Also takes only the first bid; any further bids are dropped.
                listener.onLoad(new SplashAdImpl(bids.get(0)));
            }

            @Override
            void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * Sends the slot with its ad type and hands on the bids that carry a native ad; none is an
     * error (ERROR_NO_AD).
     */
    private void requestBids(LiquidAdSlot slot, String adType, boolean fsOuter, final BidAnswer answer) {
        // The base fields app_id, package and device_id come first, and the slot goes in as its
        // own JSON object under "slot".
        JSONObject request = baseRequest();
        try {
            request.put("ad_type", adType);
            request.put("fs_outer", fsOuter);
            request.put("slot", slot.toJson());
        } catch (JSONException e) {
            // Reported at once on the calling thread, and no request is sent.
            answer.onError(ERROR_PARSE, String.valueOf(e.getMessage()));
            return;
        }
        BLogger.d(TAG, "请求ADX广告 slotId=" + slot.getSlotId() + " adType=" + adType);
        post(HttpHelper.getInstance().getHttpInterface("confme")::getBid, request, new Answer() {
            @Override
            void onData(String data) throws JSONException {
                List<AdItem.Bid> bids = new ArrayList<>();
                for (AdItem.Bid bid : AdItem.parse(data).getBids()) {
                    // Bids without a native ad are dropped without notice; a reply of three bids
                    // where one lacks it gives a list of two.
                    if (AdBidHelper.hasNativeAd(bid)) {
                        bids.add(bid);
                    }
                }
                // An empty reply and a reply whose bids all lack a native ad both end here as
                // ERROR_NO_AD.
                if (bids.isEmpty()) {
                    answer.onError(ERROR_NO_AD, "无广告填充");
                } else {
                    answer.onBids(bids);
                }
            }

            @Override
            void onError(int code, String message) {
                answer.onError(code, message);
            }
        });
    }

    private JSONObject baseRequest() {
        // A new object is built on each call, because requestBids adds its own keys to the one it
        // gets.
        JSONObject request = new JSONObject();
        try {
            request.put("app_id", appId);
            request.put("package", context.getPackageName());
            // The device id is read on every request and not cached here.
            request.put("device_id", GlobalConfig.getDeviceId(context));
        } catch (JSONException e) {
            // Rethrown unchecked, since the method declares no exception and callers use the
            // result directly.
            throw new IllegalStateException(e);
        }
        return request;
    }

    /**
     * Lets fetchConfig and requestBids share post: each passes a method reference that takes the
     * encrypted body and returns the Retrofit call.
     */
    private interface Endpoint {
        Call<ResponseBody> call(RequestBody body);
    }

    /**
     * Posts {"data": AES(request)} and hands the decrypted "data" of a code-1 answer, or the error,
     * to the answer on the main looper.
     */
    private void post(Endpoint endpoint, JSONObject request, final Answer answer) {
        try {
            // encryptedBody may throw JSONException; the catch below reports it on the calling
            // thread and no request is made.
            endpoint.call(HttpHelper.encryptedBody(request)).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String result) {
                    // Parsing and decryption also run on the main looper, not on the network
                    // callback thread.
                    mainHandler.post(() -> {
                        try {
                            JSONObject json = new JSONObject(result);
                            // optInt gives 0 when code is missing, so a reply without a code
                            // counts as an error with code 0.
                            int code = json.optInt("code");
                            if (code != 1) {
                                answer.onError(code, json.optString("msg"));
                                return;
                            }
                            // A JSONException or IllegalStateException thrown anywhere in onData,
                            // including config and bid parsing, is turned into ERROR_PARSE.
                            answer.onData(AesParser.decrypt(json.optString("data")));
                        } catch (JSONException | IllegalStateException e) {
                            answer.onError(ERROR_PARSE, String.valueOf(e.getMessage()));
                        }
                    });
                }

                @Override
                public void OnFailed(int code, String msg) {
                    // Transport failures keep HttpCallback's own code and message.
                    mainHandler.post(() -> answer.onError(code, msg));
                }
            });
        } catch (JSONException e) {
            answer.onError(ERROR_PARSE, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Callback for post; a JSONException from onData is reported through onError as ERROR_PARSE.
     */
    private abstract static class Answer {

        abstract void onData(String data) throws JSONException;

        abstract void onError(int code, String message);
    }

    /**
     * What requestBids hands to the load methods; onBids is only ever called with a non-empty
     * list.
     */
    private abstract static class BidAnswer {

        abstract void onBids(List<AdItem.Bid> bids);

        abstract void onError(int code, String message);
    }
}
