/*
 * Singleton entry point of the union layer. init stores the application context and the
 * per-network app ids, starts the ADX client and, once the ADX config answers either way,
 * initializes each network SDK. Every load method first stamps the slot's fetch start time, then
 * tries the slot's cache. On a miss it runs the waterfall configured in the ADX manager's so list,
 * or a fixed fallback path for the ad type when that list is empty. Results reach the caller only
 * through the listener passed to each load method.
 */
package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adloader.AdSlotLoader;
import com.lannevel.union.sdk.adloader.AppLogInitializer;
import com.lannevel.union.sdk.adloader.GdtAdLoader;
import com.lannevel.union.sdk.adloader.KsAdLoader;
import com.lannevel.union.sdk.adloader.NoahAdLoader;
import com.lannevel.union.sdk.adloader.OppoRewardVideoManager;
import com.lannevel.union.sdk.adloader.SmbAdLoader;
import com.lannevel.union.sdk.adloader.SspAdManager;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.bidcache.AdDropManager;
import com.lannevel.union.sdk.bidcache.BiddingCacheChecker;
import com.lannevel.union.sdk.bidcache.FeedBiddingRound;
import com.lannevel.union.sdk.bidcache.MultiTargetRewardLoader;
import com.lannevel.union.sdk.drawvideo.AdLoadRequest;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.BannerAdHandler;
import com.lannevel.union.sdk.waterfall.BannerWaterfall;
import com.lannevel.union.sdk.waterfall.DrawVideoAdLoader;
import com.lannevel.union.sdk.waterfall.DrawWaterfall;
import com.lannevel.union.sdk.waterfall.FeedAdHandler;
import com.lannevel.union.sdk.waterfall.InteractionAdHandler;
import com.lannevel.union.sdk.waterfall.InteractionWaterfall;
import com.lannevel.union.sdk.waterfall.RewardVideoWaterfall;
import com.lannevel.union.sdk.waterfall.SplashAdHandler;
import com.lannevel.union.sdk.waterfall.SplashWaterfall;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * 联盟SDK入口：保存应用上下文和各渠道的appId，初始化ADX客户端与各渠道SDK，并按广告类型发起瀑布流请求。
 */
public final class AdUnionTool {
    private static final AdUnionTool INSTANCE = new AdUnionTool();

    /**
     * Application context, null until init; network initialization and the install receiver use
     * it.
     */
    private Context context;
    private final Map<String, String> appIds = new HashMap<>();
    /** 已注册安装广播的应用上下文，同一个应用只注册一次 */
    private Context installContext;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 渠道的appId，未配置时为 ""
     *
     * @param network "tt" "gdt" "ks" "ssp" "smb" "noah" "op" "adx"
     */
    public String getAppId(String network) {
        String appId = appIds.get(network);
        return appId == null ? "" : appId;
    }

    /**
     * 拆开包装的上下文，找到所在的Activity；找不到时返回原上下文
     */
    public static Context getRealContext(Context context) {
        Context current = context;
        // Unwraps one layer at a time until it finds an Activity or a non-wrapper. The null and
        // self-reference checks stop the loop at a wrapper that has no distinct base.
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current) {
                break;
            }
            current = base;
        }
        // For example, a ContextThemeWrapper around an Activity yields the Activity, but a wrapper
        // around the Application yields that wrapper itself.
        return current instanceof Activity ? current : context;
    }

    /**
     * 初始化：ADX客户端拉取广告配置，配置返回(成功或失败)后各渠道SDK按配置的隐私开关用自己的appId初始化，
     * 没有配置appId的渠道由它自己的初始化代码跳过；配置成功后恢复广告位替换的丢弃计数。
     * 同时开始跟踪当前Activity(各渠道加载和展示要用)，并监听应用安装，把安装的包名交给广点通的安装上报。
     *
     * @param appIds     渠道 -> appId，渠道为 "tt" "gdt" "ks" "ssp" "smb" "noah" "op" "adx"
     * @param controller 各渠道初始化结束时的回调，可为null
     */
    public void init(Context context, Map<String, String> appIds, final boolean debug, final UnionCustomController controller) {
        // The application context is stored, so holding it does not keep the caller's Activity
        // alive.
        this.context = context.getApplicationContext();
        // Clearing first means networks missing from the new map read as "" afterwards, even if an
        // earlier init set them.
        this.appIds.clear();
        this.appIds.putAll(appIds);
        BLogger.d("UAD_LOG", "联盟SDK初始化 appIds=" + appIds);
        // Activity tracking and the install receiver are set up before the ADX request, so neither
        // waits for config.
        UnionActivityUtils.getInstance().register(context);
        registerInstallReceiver();
        // Network SDKs start only inside these callbacks, so they are never initialized before the
        // ADX config request finishes.
        AdTool.getAdTool().init(this.context, getAppId("adx"), debug, new AdxManager.InitListener() {
            @Override
            public void onSuccess() {
                // Drop counts are restored only on success, and only after the networks have
                // started.
                initNetworks(debug, controller);
                AdDropManager.initAdDropCount();
            }

            @Override
            public void onFail(int code, String message) {
                BLogger.e("UAD_LOG", "ADX配置获取失败，渠道SDK按默认配置初始化 " + code + " : " + message);
                initNetworks(debug, controller);
            }
        });
    }

    private void initNetworks(boolean debug, UnionCustomController controller) {
        TouTiaoAdLoader.initSdk(context, getAppId("tt"), debug, controller);
        GdtAdLoader.init(context, getAppId("gdt"));
        KsAdLoader.initSdk(context, getAppId("ks"), debug);
        SspAdManager.initSdk(context, getAppId("ssp"), debug);
        SmbAdLoader.initSdk(context, getAppId("smb"));
        NoahAdLoader.initSdk((Application) context, getAppId("noah"));
        OppoRewardVideoManager.initSdk(context, getAppId("op"), debug);
        // The "tt" app id is also passed to AppLogInitializer, not only to the tt loader.
        AppLogInitializer.init(context, getAppId("tt"), debug);
    }

    private void registerInstallReceiver() {
        if (installContext == context) {
            return;
        }
        installContext = context;
        BroadcastReceiver installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The installed package name is the scheme-specific part of the package: URI; an
                // intent without data is ignored.
                if (intent.getData() != null) {
                    GdtAdLoader.handleAppInstalled(intent.getData().getSchemeSpecificPart());
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // TIRAMISU and later use the registerReceiver overload that takes an export flag; older
        // versions get the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(installReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(installReceiver, filter);
        }
    }

    private static void startFetch(UnionAdSlot slot) {
        // Wall-clock millis are stored on the slot before any cache or network work, so the
        // recorded start precedes the cache lookup too.
        slot.startFetchTime = System.currentTimeMillis();
    }

    /**
     * 广告位缓存(has*Buff 已清掉失效的，按cpm从高到低排序)里有广告时取出最高的一条交给应用，返回 true
     */
    private static <T> boolean loadCached(boolean cached, Map<Long, List<T>> cache, long slotId, Consumer<List<T>> onLoad) {
        // remove(0) runs only when the caller's check passed. For example, a list with cpm 120 and
        // 80 hands over the 120 ad and leaves 80 for the next call.
        if (cached) {
            BLogger.d("UAD_LOG", slotId + " 使用预加载的瀑布流缓存");
            onLoad.accept(Collections.singletonList(cache.get(slotId).remove(0)));
        }
        // Returning the flag lets callers chain it with || and return early.
        return cached;
    }

    /**
     * 开屏：按配置的层级依次请求；广告位没有配置层级时请求 tt，失败由 SplashAdHandler 用 gdt 补余
     */
    public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        startFetch(slot);
        // An empty so list means the slot has no configured tiers, which selects the fixed path
        // below.
        List<AdSetting.Data.As.Wf.So> soList = AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId());
        if (soList.isEmpty()) {
            // The fallback request goes out with the slot's unit id set to the one the ADX config
            // maps to "tt".
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadSplashAdWithTimeout(slot, listener, new SplashAdHandler(slot, listener, timeout), "", timeout, false);
            return;
        }
        // requestNext("") starts the chain; moving on to later tiers happens inside
        // SplashWaterfall.
        new SplashWaterfall(slot, soList, listener, timeout).requestNext("");
    }

    /**
     * 激励视频：并行瀑布流请求，填充的广告进缓存并回调；没有瀑布流层级的广告位先请求ADX，
     * ADX返回的备用渠道列表由 RewardVideoWaterfall 依次请求；开启vivo多阶目标价时补充多阶目标价缓存
     */
    public void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        startFetch(slot);
        // Without tiers, the ADX request comes first. The fresh request object gets its
        // RewardVideoWaterfall assigned before the ADX call, so that fallback already exists when
        // ADX answers.
        if (AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId()).isEmpty()) {
            AdLoadRequest request = AdLoadRequest.create(false, listener, null, new AtomicInteger(), new AtomicInteger());
            request.waterfall = new RewardVideoWaterfall(slot, request, "adx");
            AdSlotLoader.loadRewardVideoAd(slot, "adx", listener, request.waterfall, false);
            return;
        }
        // The reward listener gets the reward tiers, and FullScreenTierListener gets the
        // full-screen tiers of the same slot.
        AdCacheStore.getInstance().fetchWfRewardVideoAd(slot, listener, new FullScreenTierListener(slot.getSlotId(), listener));
        // The multi-target fetch runs only on the tiered path and only when the ADX manager
        // enables it; it is not given the slot.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            MultiTargetRewardLoader.fetchMultiTargetRewardVideoAd();
        }
    }

    /**
     * 激励视频广告位里全屏类层级(fs/drw/frw/srw)的结果：填充的全屏广告进全屏缓存，瀑布流的失败交给激励视频监听。
     * 没有这个监听时这些层级的链路到不了屏障，其它链路会一直等待。
     */
    private static final class FullScreenTierListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
        private final long slotId;
        private final UnionRewardVideoAd.UnionRewardVideoAdListener listener;

        FullScreenTierListener(long slotId, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
            this.slotId = slotId;
            this.listener = listener;
        }

        @Override
        public void onError(int code, String message) {
            // Errors are forwarded unchanged to the reward listener, so the caller hears one error
            // stream for the slot.
            listener.onError(code, message);
        }

        @Override
        public void onLoad(UnionFullScreenVideoAd ad) {
            // Fills go to the full-screen cache only; the reward listener gets no onLoad for them.
            AdCacheStore.add(AdCacheStore.fullScreenMap, slotId, ad);
            BLogger.d("UAD_FULL_LOG", slotId + " 激励视频广告位的全屏层级填充，进全屏缓存 cpm=" + ad.getCpm());
        }
    }

    /**
     * 全屏视频：并行瀑布流请求，填充的广告进缓存并回调
     */
    public void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        startFetch(slot);
        // Shares fetchWfRewardVideoAd with the reward path, but here the reward listener argument
        // is null and the caller's listener fills the full-screen slot.
        AdCacheStore.getInstance().fetchWfRewardVideoAd(slot, null, listener);
    }

    /**
     * 插屏：有预加载的缓存时直接返回，否则按配置的层级依次请求；广告位没有配置层级时请求 tt，失败由 InteractionAdHandler 用 gdt 补余
     */
    public void loadInteractionAd(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        startFetch(slot);
        // A cache hit returns before the ADX config is read; the method reference hands the
        // single-element list to the listener's onLoad.
        if (loadCached(BiddingCacheChecker.hasInteractionBuff(slot.getSlotId()), AdCacheStore.interactionMap, slot.getSlotId(), listener::onLoad)) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> soList = AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId());
        if (soList.isEmpty()) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadInteractionAd(slot, listener, new InteractionAdHandler(slot, listener), "", false);
            return;
        }
        new InteractionWaterfall(slot, soList, listener).requestNext("");
    }

    /**
     * 信息流：bidding模式(wf_switch "2")且配置了 bso 的广告位做一轮三方bidding，否则有预加载的缓存时直接返回，没有时按配置的层级依次请求
     */
    public void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        startFetch(slot);
        // The order matters: the bidding round is tried first, the cache only when no round
        // started, and the tiered handler only when both miss, because || stops at the first true.
        if (FeedBiddingRound.start(slot, listener)
                || loadCached(BiddingCacheChecker.hasPrimaryCacheBuff(slot.getSlotId()), AdCacheStore.primaryMap, slot.getSlotId(), listener::onLoad)) {
            return;
        }
        // Unlike the other ad types, an empty so list still goes to FeedAdHandler; there is no
        // fixed network path here.
        new FeedAdHandler(slot, AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId()), listener).requestNext("");
    }

    /**
     * banner：有预加载的缓存时直接返回，否则按配置的层级依次请求；广告位没有配置层级时请求 tt，失败由 BannerAdHandler 用 gdt 补余
     */
    public void loadBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        startFetch(slot);
        // Banner hits come from BannerAdCache.bannerAltMap, not from AdCacheStore.
        if (loadCached(BiddingCacheChecker.hasBannerBuff(slot.getSlotId()), BannerAdCache.bannerAltMap, slot.getSlotId(), listener::onLoad)) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> soList = AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId());
        if (soList.isEmpty()) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TouTiaoAdLoader.loadBannerAd(slot, listener, new BannerAdHandler(slot, listener), "", false);
            return;
        }
        // The so list is copied into a Vector for BannerWaterfall; the other waterfalls take the
        // list as returned.
        new BannerWaterfall(slot, new Vector<>(soList), listener).requestNext("");
    }

    /**
     * draw视频：有预加载的缓存时直接返回，否则按配置的层级依次请求；广告位没有配置层级时向ADX请求，ADX失败再按 tt、gdt、ks 补余
     */
    public void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        startFetch(slot);
        // The draw-video check takes the whole slot rather than its id.
        if (loadCached(BiddingCacheChecker.hasSlotBuff(slot), AdCacheStore.slotMap, slot.getSlotId(), listener::onLoad)) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> soList = AdTool.getAdTool().getAdxManager().getSoList(slot.getSlotId());
        if (soList.isEmpty()) {
            // This fallback goes to AdSlotLoader with a DrawVideoAdLoader and does not set a tt
            // unit id on the slot first.
            AdSlotLoader.loadDrawVideoAds(slot, listener, new DrawVideoAdLoader(slot, listener));
            return;
        }
        new DrawWaterfall(slot, soList, listener).requestNext("");
    }
}
