/*
 * Gives four AdCacheStore bidding caches second names. Each field is the same map object, not a
 * copy, so ads added or removed under either name show under both. Each map goes from slot id to
 * that slot's list of ads.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;
import java.util.Map;

/**
 * The third-party bidding caches under the names BidNotifier uses; each is the AdCacheStore map
 * that BiddingCacheChecker marks and AdCacheCleaner prunes.
 */
public final class BiddingAdCache {

    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = AdCacheStore.biddingMap;
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = AdCacheStore.fullBiddingMap;
    public static final Map<Long, List<UnionInteractionAd>> interactionCache = AdCacheStore.interactionBiddingMap;
    public static final Map<Long, List<UnionFeedAd>> feedCache = AdCacheStore.feedMap;
}
