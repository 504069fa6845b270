/*
 * Holds banner ads per slot id in two ConcurrentHashMaps. bannerMap is also reachable as bannerAds
 * and cache, all one object. bannerAltMap is what AdCacheStore's banner preload fills.
 */
package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionBannerAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banner 缓存：bannerMap 为 bidding 缓存，bannerAltMap 为瀑布流缓存，按广告位 id 存放。
 */
public final class BannerAdCache {

    public static final Map<Long, List<UnionBannerAd>> bannerMap = new ConcurrentHashMap<>();
    /**
     * The same bidding cache under the name the cleaner uses.
     */
    public static final Map<Long, List<UnionBannerAd>> bannerAds = bannerMap;
    /**
     * The same bidding cache under the name BidNotifier uses.
     */
    public static final Map<Long, List<UnionBannerAd>> cache = bannerMap;
    public static final Map<Long, List<UnionBannerAd>> bannerAltMap = new ConcurrentHashMap<>();
}
