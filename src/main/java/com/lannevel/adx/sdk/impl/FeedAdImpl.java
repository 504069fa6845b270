/*
 * Wraps one ADX bid as a feed ad that the caller renders itself. The text and image getters read
 * the first asset of the bid's native block and return "" when the bid fails
 * AdBidHelper.isValidBid. The payload, uuid and extra-info getters return null unless
 * AdBidHelper.hasNativeAd holds. registerInteraction is the step that reports show and impress to
 * LiquidAdTracker and wires the click view. Clicks go to AdBidHelper.handleAdClick, and a download
 * start from there is relayed to whatever listener setDownloadListener last stored.
 */
package com.lannevel.adx.sdk.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidAdInfoWrapper;
import com.lannevel.adx.sdk.LiquidDownloadInfo;
import com.lannevel.adx.sdk.LiquidDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidInteraction;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * 信息流广告，由调用方自行渲染：文字和图片来自竞价的第一个素材
 */
public final class FeedAdImpl implements LiquidFeedAd {

    /**
     * The single bid that every getter and tracker call reads; it is fixed at construction.
     */
    private final AdItem.Bid bid;
    /**
     * Read at click time, not at registration, so a listener set after registerInteraction still
     * receives download starts; while it is null, the start event is dropped.
     */
    private LiquidDownloadListener downloadListener;

    public FeedAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    /**
     * Returns null when isValidBid rejects the bid. The getters below call it twice, once to test
     * and once to read, and fall back to "" on null.
     */
    private AdItem.Bid.Admnative.Assets asset() {
        return AdBidHelper.isValidBid(bid) ? bid.getAdmnative().getAssets().get(0) : null;
    }

    /**
     * A missing image slot yields "", so for an absent image the URL getters return "" rather than
     * null.
     */
    private static String url(AdItem.Bid.Admnative.Assets.Img img) {
        return img == null ? "" : img.getUrl();
    }

    @Override
    public int getType() {
        // An invalid bid reports type 0; otherwise the bid's action value is passed through
        // unchanged.
        return AdBidHelper.isValidBid(bid) ? bid.getAction() : 0;
    }

    @Override
    public int getMode() {
        return bid.getMode();
    }

    @Override
    public String getImageUrl() {
        return asset() == null ? "" : url(asset().getImg());
    }

    @Override
    public String getimageUrl2() {
        return asset() == null ? "" : url(asset().getImg2());
    }

    @Override
    public String getImageUrl3() {
        return asset() == null ? "" : url(asset().getImg3());
    }

    /**
     * The "ad" mark, 28 x 16 dp.
     */
    @Override
    public Bitmap getLogo() {
        Context context = AdTool.getAdTool().getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels by adding 0.5 before truncating. At density 2.75, 28 dp gives 77.5
        // → 77 and 16 dp gives 44.5 → 44. A new bitmap is drawn on every call.
        Bitmap bitmap = Bitmap.createBitmap((int) (28 * density + 0.5f), (int) (16 * density + 0.5f), Bitmap.Config.ARGB_8888);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon, null);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public String getDescreption() {
        return asset() == null ? "" : asset().getData();
    }

    @Override
    public String getTitle() {
        return asset() == null ? "" : asset().getTitle();
    }

    @Override
    public String getPayload() {
        return AdBidHelper.hasNativeAd(bid) ? bid.getAdSystem() : null;
    }

    @Override
    public String getUuid() {
        return AdBidHelper.hasNativeAd(bid) ? bid.getUuid() : null;
    }

    @Override
    public String getExtraInfo() {
        return AdBidHelper.hasNativeAd(bid) ? bid.getExtraInfo() : null;
    }

    /**
     * Counts the ad as shown now and makes clickView open it by the bid's action.
     */
    @Override
    public void registerInteraction(ViewGroup container, ViewGroup clickView, final LiquidInteraction interaction) {
        // Built once, so onShow and every later onClick receive the same wrapper.
        final LiquidAdInfoWrapper wrapper = new LiquidAdInfoWrapper(getUuid());
        // Show and impress are both sent right away on registration, so registering the same ad
        // twice reports them twice.
        LiquidAdTracker.show(bid);
        LiquidAdTracker.impress(bid);
        if (interaction != null) {
            interaction.onShow(wrapper);
        }
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interaction != null) {
                    interaction.onClick(v, wrapper);
                }
                AdBidHelper.handleAdClick(v, bid, 0, new LiquidAdDownloadListener() {
                    @Override
                    public void onDownloadStart(String downloadUrl) {
                        if (downloadListener != null) {
                            downloadListener.onEvent(LiquidDownloadListener.EVENT_START, new LiquidDownloadInfo(downloadUrl));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setDownloadListener(LiquidDownloadListener listener) {
        this.downloadListener = listener;
    }
}
