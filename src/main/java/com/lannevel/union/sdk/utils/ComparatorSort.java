/*
 * Ranks ad objects for sorting by their cpm. The comparator swaps its two arguments, so a larger
 * cpm sorts first. cpmOf reads the cpm string from the four known ad types and parses it as a
 * double.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.Comparator;

/**
 * Orders cached ads by cpm, highest first, so index 0 is the best ad. A missing or unreadable cpm
 * counts as 0.
 */
public final class ComparatorSort implements Comparator<Object> {

    @Override
    public int compare(Object first, Object second) {
        // Swapped order gives descending sort: with cpm 5.0 and 8.0, compare returns a positive
        // number, so the 5.0 ad moves after the 8.0 ad.
        return Double.compare(cpmOf(second), cpmOf(first));
    }

    /**
     * Any other type, or null, leaves cpm null and scores 0, so such objects sink to the end.
     */
    private static double cpmOf(Object ad) {
        String cpm = null;
        if (ad instanceof UnionRewardVideoAd) {
            cpm = ((UnionRewardVideoAd) ad).getCpm();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            cpm = ((UnionFullScreenVideoAd) ad).getCpm();
        } else if (ad instanceof UnionInteractionAd) {
            cpm = ((UnionInteractionAd) ad).getCpm();
        } else if (ad instanceof UnionFeedAd) {
            cpm = ((UnionFeedAd) ad).getCpm();
        }
        try {
            return cpm == null ? 0 : Double.parseDouble(cpm);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
