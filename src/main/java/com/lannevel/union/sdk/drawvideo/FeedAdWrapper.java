/*
 * Wraps one loaded feed ad from any of several sources behind the UnionFeedAd interface, and picks
 * its behaviour from the adSource string that the chosen constructor sets: "gdt", "tt", "ks",
 * "adx", "noah" or "ssp". Each constructor fills exactly one of the per-source ad fields, and
 * almost every method tests the source string together with that field to choose its branch. For
 * the "adx", self-rendered "tt" and "gdt", and non-slot-0 "ssp" ads, getView inflates a layout
 * once, caches it with a view holder, and loads its images with Glide. render later reads that
 * cached holder to fill text and attach click and show handling, so getView must come first, and
 * render does its work at most once. The construction time in loadTime drives getCacheTime and
 * isValid, and release drops cached views and destroys the ad objects that offer destroy.
 */
package com.lannevel.union.sdk.drawvideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdInfoWrapper;
import com.lannevel.adx.sdk.LiquidDownloadInfo;
import com.lannevel.adx.sdk.LiquidDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidInteraction;
import com.lannevel.union.sdk.AdConstants;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.ui.AdViewHolder;
import com.lannevel.union.sdk.ui.GDTAdViewHolder;
import com.lannevel.union.sdk.ui.LotteryView;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.noah.api.NativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class FeedAdWrapper implements UnionFeedAd {
    /**
     * Layout inflated by getView for the "gdt" self-rendered ad, kept apart from adGroupView; once
     * set, later getView calls return it unchanged until release clears it.
     */
    private ViewGroup gdtGroupView;
    /**
     * Holds the first non-empty list given to setClickViews, and later lists are appended to it;
     * release sets it back to null.
     */
    private List<View> clickViews;
    /**
     * Holder for gdtGroupView; its concrete type (large, small, group or video) is set by the
     * branch getView took, and render checks it to decide whether to bind a video.
     */
    private GDTAdViewHolder gdtViewHolder;
    /**
     * Express view for "gdt", returned as is by getView and rendered by render; it has no layout
     * or holder of its own.
     */
    private NativeExpressADView gdtExpressView;
    /**
     * Set by each "ks" getView call; the "ks" click and show callbacks in render read it for the
     * view and its context, so it must be non-null before those events arrive.
     */
    View ksView;
    /**
     * Cached layout shared by the "adx", self-rendered "tt" and non-slot-0 "ssp" paths; getView
     * builds it on first use and returns it afterwards.
     */
    private ViewGroup adGroupView;
    private TTNativeExpressAd ttExpressAd;
    /**
     * Set at the end of render whether or not a branch matched, so a later render call returns at
     * once; release does not reset it.
     */
    private boolean rendered;
    /**
     * Wall-clock milliseconds at construction; getCacheTime and isValid measure the ad's age from
     * it.
     */
    private long loadTime = 0;
    private TTFeedAd ttFeedAd;
    private LiquidFeedAd adxFeedAd;
    /**
     * Read when a "tt" express dislike event fires, not when render runs, so a callback set after
     * render still receives the events.
     */
    UnionFeedAd.DislikeCallback dislikeCallback;
    /**
     * Set only by the constructors that take a slot; getView and render check its slot type for
     * "ssp" native ads, and a null slot is treated as a non-zero slot type.
     */
    UnionAdSlot slot;
    boolean isDraw;
    /**
     * Read inside each forwarding callback at event time; every forward checks it for null first,
     * so events are dropped while it is unset.
     */
    UnionFeedAd.InteractionListener interactionListener;
    /**
     * Holder for adGroupView, created alongside it in getView; its subclass matches the inflated
     * layout, and render fills its title, description, action and logo views.
     */
    private AdViewHolder viewHolder;
    private String adSource;
    private KsFeedAd ksFeedAd;
    private NativeAd noahFeedAd;
    private NativeUnifiedADData gdtFeedData;
    private ExpressResponse sspExpressAd;
    private NativeResponse sspFeedAd;
    /**
     * Supplies the express size, template, cpm, title, validTime and wfSort; it can be null (the
     * "gdt" express constructor sets it so), and every reader here has a fallback for that case.
     */
    AdInfo adInfo;

    /**
     * Self-rendered "gdt" ad; getView will inflate a layout for it, and isValid and resume defer
     * to it.
     */
    public FeedAdWrapper(NativeUnifiedADData ad, AdInfo adInfo) {
        adSource = "gdt";
        gdtFeedData = ad;
        this.adInfo = adInfo;
        loadTime = System.currentTimeMillis();
    }

    /**
     * "gdt" express view; adInfo starts null, so source, getCpm, getTitle and getWfSort return
     * their fallbacks until setAdInfo supplies one.
     */
    public FeedAdWrapper(NativeExpressADView ad) {
        adSource = "gdt";
        gdtExpressView = ad;
        adInfo = null;
        loadTime = System.currentTimeMillis();
    }

    public FeedAdWrapper(TTFeedAd ad, AdInfo adInfo) {
        adSource = "tt";
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
        loadTime = System.currentTimeMillis();
    }

    /**
     * "tt" express ad; getView returns the ad's own view, and render attaches listeners and then
     * asks the ad to render itself.
     */
    public FeedAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, boolean isDraw, UnionAdSlot slot) {
        adSource = "tt";
        ttExpressAd = ad;
        this.adInfo = adInfo;
        loadTime = System.currentTimeMillis();
        this.isDraw = isDraw;
        this.slot = slot;
    }

    /**
     * "ks" ad; getView asks it for a fresh feed view from the current activity on every call.
     */
    public FeedAdWrapper(KsFeedAd ksFeedAd, AdInfo adInfo, boolean isDraw, UnionAdSlot slot) {
        adSource = "ks";
        this.ksFeedAd = ksFeedAd;
        this.adInfo = adInfo;
        loadTime = System.currentTimeMillis();
        this.isDraw = isDraw;
        this.slot = slot;
    }

    /**
     * "adx" ad; its mode and template choose the layout in getView, and getTitle reads the title
     * from it directly.
     */
    public FeedAdWrapper(LiquidFeedAd ad, AdInfo adInfo) {
        adSource = "adx";
        adxFeedAd = ad;
        this.adInfo = adInfo;
        loadTime = System.currentTimeMillis();
    }

    /**
     * "noah" ad; getView and isValid defer entirely to the ad object.
     */
    public FeedAdWrapper(NativeAd ad, AdInfo adInfo, boolean isDraw, UnionAdSlot slot) {
        adSource = "noah";
        noahFeedAd = ad;
        this.adInfo = adInfo;
        this.isDraw = isDraw;
        this.slot = slot;
        loadTime = System.currentTimeMillis();
    }

    /**
     * "ssp" express response; its own view is returned by getView and its availability decides
     * isValid after the age check.
     */
    public FeedAdWrapper(ExpressResponse ad, AdInfo adInfo, boolean isDraw, UnionAdSlot slot) {
        adSource = "ssp";
        sspExpressAd = ad;
        this.adInfo = adInfo;
        this.isDraw = isDraw;
        this.slot = slot;
        loadTime = System.currentTimeMillis();
    }

    /**
     * "ssp" native response; with a slot type of 0 getView wraps it in a platform view, otherwise
     * it gets the same inflated-layout treatment as "adx".
     */
    public FeedAdWrapper(NativeResponse ad, AdInfo adInfo, boolean isDraw, UnionAdSlot slot) {
        adSource = "ssp";
        sspFeedAd = ad;
        this.adInfo = adInfo;
        this.isDraw = isDraw;
        this.slot = slot;
        loadTime = System.currentTimeMillis();
    }

    /**
     * Returns the source recorded in adInfo, which can differ from the adSource tag that getSource
     * returns; null when adInfo is null.
     */
    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    @Override
    public String getSource() {
        return adSource;
    }

    /**
     * Returns a source-specific number: the "adx" ad type, the "tt" express interaction type, or
     * the "gdt" self-rendered pattern type. Every other case, including self-rendered "tt", "ks",
     * "noah", "ssp" and a released ad, falls through to 0.
     */
    @Override
    public int getType() {
        if ("adx".equalsIgnoreCase(adSource)) {
            LiquidFeedAd feedAd = adxFeedAd;
            if (feedAd != null) {
                return feedAd.getType();
            }
        }

        if ("tt".equalsIgnoreCase(adSource)) {
            TTNativeExpressAd expressAd = ttExpressAd;
            if (expressAd != null) {
                return expressAd.getInteractionType();
            }
        }

        if ("gdt".equalsIgnoreCase(adSource)) {
            NativeUnifiedADData nativeUnifiedADData = gdtFeedData;
            if (nativeUnifiedADData != null) {
                return nativeUnifiedADData.getAdPatternType();
            }
        }
        return 0;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttExpressAd;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressView;
    }

    @Override
    public NativeAd getNoahFeedAd() {
        return noahFeedAd;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return sspExpressAd;
    }

    /**
     * Replaces the "tt" express ad without changing adSource, so it only takes effect in the "tt"
     * branches when the wrapper was tagged "tt".
     */
    @Override
    public void setTtNativeExpressAd(TTNativeExpressAd nativeExpressAd) {
        this.ttExpressAd = nativeExpressAd;
    }

    @Override
    public void setGdtExpressFeedAd(NativeExpressADView nativeExpressADView) {
        this.gdtExpressView = nativeExpressADView;
    }

    /**
     * Replaces the "ks" ad without changing adSource; the "ks" branches only run when the tag is
     * "ks".
     */
    @Override
    public void setKsFeedAd(KsFeedAd feedAd) {
        this.ksFeedAd = feedAd;
    }

    @Override
    public void setSspFeedAd(NativeResponse ad) {
        this.sspFeedAd = ad;
    }

    @Override
    public UnionFeedAd.InteractionListener getInteractionListener() {
        if (interactionListener != null) {
            return interactionListener;
        } else {
            return null;
        }
    }

    @Override
    public UnionFeedAd.DislikeCallback getDislikeCallback() {
        if (dislikeCallback != null) {
            return dislikeCallback;
        } else {
            return null;
        }
    }

    /**
     * The stored callback is read each time a "tt" express dislike event fires, so setting it
     * before or after render both work.
     */
    @Override
    public void setDislikeCallback(UnionFeedAd.DislikeCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    /**
     * The forwarding callbacks set in render read this field when an event arrives, so it may be
     * set or changed after render.
     */
    @Override
    public void setInteractionListener(UnionFeedAd.InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Returns the view to display for whichever source this wrapper holds. Inflated layouts are
     * cached in adGroupView or gdtGroupView and returned on later calls. Express and third-party
     * views come straight from the ad object on every call. The pixel size is expressWidth and
     * expressHeight in dp multiplied by densityDpi / 160, and a zero size becomes MATCH_PARENT
     * wide or WRAP_CONTENT high.
     */
    @Override
    public View getView() {
        if ("adx".equalsIgnoreCase(adSource) && adxFeedAd != null) {
            if (adGroupView == null) {
                if (adxFeedAd == null) {
                    return null;
                }

                int toW;
                int toH;
                int templateType;
                // The application context from AdUnionTool is used for inflation and Glide loads;
                // only the "ssp" slot-0, "ks" and "noah" paths use the current activity.
                Context context = AdUnionTool.getAdTool().getContext();
                if (null != adInfo) {
                    // Converts dp to pixels and truncates. For example, expressWidth 360 at
                    // densityDpi 440 gives 360 * 2.75 = 990 px, and 100.5 at densityDpi 160 gives
                    // 100.
                    toW = (int) (adInfo.expressWidth * (context.getResources().getDisplayMetrics().densityDpi / 160f));
                    toH = (int) (adInfo.expressHeight * (context.getResources().getDisplayMetrics().densityDpi / 160f));
                    templateType = adInfo.template;
                } else {
                    toW = 0;
                    toH = 0;
                    templateType = 0;
                }
                // Templates 101 to 104 always use a template layout with one large image, whatever
                // the ad's own mode is.
                if (templateType == 101
                        || templateType == 102
                        || templateType == 103
                        || templateType == 104) {
                    int layoutId;
                    if (templateType == 101) {
                        layoutId = R.layout.listitem_ad_template_a;
                    } else if (templateType == 102) {
                        layoutId = R.layout.listitem_ad_template_b;
                    } else if (templateType == 103) {
                        layoutId = R.layout.listitem_ad_template_c;
                    } else {
                        layoutId = R.layout.listitem_ad_template_d;
                    }
                    adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
                    // Zero here comes from a missing adInfo, a zero size, or a size that truncates
                    // to 0 (such as 0.5 dp at densityDpi 160); each of these falls back to
                    // MATCH_PARENT.
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));

                    viewHolder = new AdViewHolder.LargeAdViewHolder(adGroupView);
                    String imageUrl = adxFeedAd.getImageUrl();
                    Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
                    // The lottery view receives adInfo.expressWidth as given, in dp, not the pixel width
                    // computed above.
                    if (templateType == 104) {
                        // Only template 104 reaches here, and a non-zero template can only come
                        // from adInfo, so adInfo is non-null at this point.
                        LotteryView lotteryView = adGroupView.findViewById(R.id.lottery);
                        lotteryView.setExpressViewWidth((int) adInfo.expressWidth);
                    }
                } else if (adxFeedAd.getMode() == 1
                        || templateType == 100) {
                    adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));

                    viewHolder = new AdViewHolder.LargeAdViewHolder(adGroupView);
                    String imageUrl = adxFeedAd.getImageUrl();
                    Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
                } else if (adxFeedAd.getMode() != 5) {
                    adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));
                    viewHolder = new AdViewHolder.SmallAdViewHolder(adGroupView);

                    String imageUrl = adxFeedAd.getImageUrl();
                    Glide.with(context).load(imageUrl).into(((AdViewHolder.SmallAdViewHolder) viewHolder).mSmallImage);
                } else {
                    adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));
                    viewHolder = new AdViewHolder.GroupAdViewHolder(adGroupView);
                    // The group layout always loads three URLs from the ad, using getimageUrl2 for
                    // the second image as the ad type names it.
                    String imageUrl1 = adxFeedAd.getImageUrl();
                    String imageUrl2 = adxFeedAd.getimageUrl2();
                    String imageUrl3 = adxFeedAd.getImageUrl3();

                    Glide.with(context).load(imageUrl1).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage1);
                    Glide.with(context).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage2);
                    Glide.with(context).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage3);
                }

                // The logo is set and shown only when the ad has a bitmap and the adx manager
                // enables logos; otherwise the logo view keeps the visibility from its layout.
                if (adxFeedAd.getLogo() != null && AdTool.getAdTool().getAdxManager().isLogoEnable()) {
                    viewHolder.mLogo.setImageBitmap(adxFeedAd.getLogo());
                    viewHolder.mLogo.setVisibility(View.VISIBLE);
                }
            }
            return adGroupView;
        } else if ("tt".equalsIgnoreCase(adSource) && ttFeedAd != null) {
            if (adGroupView != null) {
                return adGroupView;
            }

            if (ttFeedAd == null) {
                return null;
            }

            Context context = AdUnionTool.getAdTool().getContext();
            int toW;
            int toH;
            int templateType;
            if (null != adInfo) {
                toW = (int) (adInfo.expressWidth * (context.getResources().getDisplayMetrics().densityDpi / 160f));
                toH = (int) (adInfo.expressHeight * (context.getResources().getDisplayMetrics().densityDpi / 160f));
                templateType = adInfo.template;
            } else {
                toW = 0;
                toH = 0;
                templateType = 0;
            }
            if (templateType == 101
                    || templateType == 102
                    || templateType == 103
                    || templateType == 104) {
                int layoutId;
                if (templateType == 101) {
                    layoutId = R.layout.listitem_ad_template_a;
                } else if (templateType == 102) {
                    layoutId = R.layout.listitem_ad_template_b;
                } else if (templateType == 103) {
                    layoutId = R.layout.listitem_ad_template_c;
                } else {
                    layoutId = R.layout.listitem_ad_template_d;
                }
                adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
                if (toW == 0) {
                    toW = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (toH == 0) {
                    toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));

                viewHolder = new AdViewHolder.LargeAdViewHolder(adGroupView);
                String imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
                if (templateType == 104) {
                    LotteryView lotteryView = adGroupView.findViewById(R.id.lottery);
                    // Template 104 can only come from a non-null adInfo, so this dereference has a
                    // value here.
                    lotteryView.setExpressViewWidth((int) adInfo.expressWidth);
                }
            } else if (ttFeedAd.getImageMode() == 3
                    || templateType == 100) {
                adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                if (toW == 0) {
                    toW = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (toH == 0) {
                    toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));

                viewHolder = new AdViewHolder.LargeAdViewHolder(adGroupView);
                String imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
            } else if (ttFeedAd.getImageMode() != 4) {
                adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                if (toW == 0) {
                    toW = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (toH == 0) {
                    toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));

                viewHolder = new AdViewHolder.SmallAdViewHolder(adGroupView);
                String imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                Glide.with(context).load(imageUrl).into(((AdViewHolder.SmallAdViewHolder) viewHolder).mSmallImage);
            } else {
                adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                if (toW == 0) {
                    toW = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (toH == 0) {
                    toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));
                viewHolder = new AdViewHolder.GroupAdViewHolder(adGroupView);
                String imageUrl1 = ttFeedAd.getImageList().get(0).getImageUrl();
                String imageUrl2 = ttFeedAd.getImageList().get(1).getImageUrl();
                String imageUrl3 = ttFeedAd.getImageList().get(2).getImageUrl();

                Glide.with(context).load(imageUrl1).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage1);
                Glide.with(context).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage2);
                Glide.with(context).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage3);
            }

            // Unlike "adx", the "tt" branch always sets and shows the logo from the ad's own
            // bitmap.
            viewHolder.mLogo.setImageBitmap(ttFeedAd.getAdLogo());
            viewHolder.mLogo.setVisibility(View.VISIBLE);
            return adGroupView;
        }
        else if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {
            // The express ad's own view is returned on every call; nothing is cached, and render
            // must still run for it to draw.
            return ttExpressAd.getExpressAdView();
        } else if ("gdt".equalsIgnoreCase(adSource) && gdtFeedData != null) {
            if (gdtGroupView != null) {
                return gdtGroupView;
            }

            if (gdtFeedData == null) {
                return null;
            }

            Context context = AdUnionTool.getAdTool().getContext();
            int toW;
            int toH;
            int templateType;
            if (null != adInfo) {
                toW = (int) (adInfo.expressWidth * (context.getResources().getDisplayMetrics().densityDpi / 160f));
                toH = (int) (adInfo.expressHeight * (context.getResources().getDisplayMetrics().densityDpi / 160f));
                templateType = adInfo.template;
            } else {
                toW = 0;
                toH = 0;
                templateType = 0;
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("当前广告类型:").append(gdtFeedData.getAdPatternType());
            // Templates 101 to 104 pick the "gdt" template layouts; template 104 also passes the
            // dp width to the lottery view.
            if (templateType == 101
                    || templateType == 102
                    || templateType == 103
                    || templateType == 104) {
                int layoutId;
                if (templateType == 101) {
                    layoutId = R.layout.listitem_gdt_ad_template_a;
                } else if (templateType == 102) {
                    layoutId = R.layout.listitem_gdt_ad_template_b;
                } else if (templateType == 103) {
                    layoutId = R.layout.listitem_gdt_ad_template_c;
                } else {
                    layoutId = R.layout.listitem_gdt_ad_template_d;
                }
                gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
                if (toW == 0) {
                    toW = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (toH == 0) {
                    toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));

                gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtGroupView);
                String imageUrl = gdtFeedData.getImgUrl();
                Glide.with(context).load(imageUrl).into(((GDTAdViewHolder.LargeAdViewHolder) gdtViewHolder).mLargeImage);
                if (templateType == 104) {
                    LotteryView lotteryView = gdtGroupView.findViewById(R.id.lottery);
                    lotteryView.setExpressViewWidth((int) adInfo.expressWidth);
                }
            } else if (gdtFeedData.getAdPatternType() != 4
                    && gdtFeedData.getAdPatternType() != 1
                    && gdtFeedData.getAdPatternType() != 3) {
                if (gdtFeedData.getAdPatternType() == 2 && templateType != 105) {
                    gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_video, null);
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));
                    // No image is loaded for the video layout; render binds the media view into
                    // its mVideo and starts playback.
                    gdtViewHolder = new GDTAdViewHolder.VideoAdViewHolder(gdtGroupView);
                } else {
                    gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_small_pic, null);
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));
                    gdtViewHolder = new GDTAdViewHolder.SmallAdViewHolder(gdtGroupView);
                    String imageUrl = gdtFeedData.getImgUrl();
                    Glide.with(context).load(imageUrl).into(((GDTAdViewHolder.SmallAdViewHolder) gdtViewHolder).mSmallImage);
                }
            } else if (gdtFeedData.getAdPatternType() == 3) {
                gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_group_pic, null);
                if (toW == 0) {
                    toW = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (toH == 0) {
                    toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));
                gdtViewHolder = new GDTAdViewHolder.GroupAdViewHolder(gdtGroupView);
                // The group layout reads indexes 0 to 2, so the image list must hold at least
                // three URLs for pattern type 3.
                List<String> imageUrlList = gdtFeedData.getImgList();
                String imageUrl1 = imageUrlList.get(0);
                String imageUrl2 = imageUrlList.get(1);
                String imageUrl3 = imageUrlList.get(2);

                Glide.with(context).load(imageUrl1).into(((GDTAdViewHolder.GroupAdViewHolder) gdtViewHolder).mGroupImage1);
                Glide.with(context).load(imageUrl2).into(((GDTAdViewHolder.GroupAdViewHolder) gdtViewHolder).mGroupImage2);
                Glide.with(context).load(imageUrl3).into(((GDTAdViewHolder.GroupAdViewHolder) gdtViewHolder).mGroupImage3);
            } else {
                gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_large_pic, null);
                if (toW == 0) {
                    toW = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                if (toH == 0) {
                    toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));
                gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtGroupView);
                String imageUrl = gdtFeedData.getImgUrl();
                Glide.with(context).load(imageUrl).into(((GDTAdViewHolder.LargeAdViewHolder) gdtViewHolder).mLargeImage);
            }
            return gdtGroupView;
        } else if ("gdt".equalsIgnoreCase(adSource) && gdtExpressView != null) {
            // The express view is returned as is; render calls its render.
            return gdtExpressView;
        } else if ("ssp".equalsIgnoreCase(adSource) && sspFeedAd != null) {
            // Slot type 0 builds a new platform feed view against the current activity on every
            // call and fills it with setAdData. It is not cached, and adGroupView and viewHolder
            // stay null, which render's "ssp" branch tests.
            if (slot != null && slot.getSlotType() == 0) {
                FeedNativeView sspContentView = new FeedNativeView(UnionActivityUtils.getInstance().getCurrentActivity());
                if (sspContentView.getParent() != null) {
                    ((ViewGroup) sspContentView.getParent()).removeView(sspContentView);
                }
                // The cast requires the stored response to be an XAdNativeResponse at runtime,
                // otherwise ClassCastException is thrown.
                sspContentView.setAdData((XAdNativeResponse) sspFeedAd);

                return sspContentView;
            } else {
                if (adGroupView != null) {
                    return adGroupView;
                }

                if (sspFeedAd == null) {
                    return null;
                }

                int toW;
                int toH;
                int templateType;
                Context context = AdUnionTool.getAdTool().getContext();
                if (null != adInfo) {
                    toW = (int) (adInfo.expressWidth * (context.getResources().getDisplayMetrics().densityDpi / 160f));
                    toH = (int) (adInfo.expressHeight * (context.getResources().getDisplayMetrics().densityDpi / 160f));
                    templateType = adInfo.template;
                } else {
                    toW = 0;
                    toH = 0;
                    templateType = 0;
                }
                // The "ssp" path accepts only templates 101 to 103; template 104 falls through to
                // the content-based choices below.
                if (templateType == 101
                        || templateType == 102
                        || templateType == 103) {
                    int layoutId;
                    if (templateType == 101) {
                        layoutId = R.layout.listitem_ad_template_a;
                    } else if (templateType == 102) {
                        layoutId = R.layout.listitem_ad_template_b;
                    } else {
                        layoutId = R.layout.listitem_ad_template_c;
                    }
                    adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));

                    viewHolder = new AdViewHolder.LargeAdViewHolder(adGroupView);
                    String imageUrl = sspFeedAd.getImageUrl();
                    Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
                } else if (!TextUtils.isEmpty(sspFeedAd.getImageUrl())
                        || templateType == 100) {
                    adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));

                    viewHolder = new AdViewHolder.LargeAdViewHolder(adGroupView);
                    String imageUrl = sspFeedAd.getImageUrl();
                    Glide.with(context).load(imageUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
                } else if (sspFeedAd.getMultiPicUrls() != null && sspFeedAd.getMultiPicUrls().size() >= 3) {
                    adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));
                    viewHolder = new AdViewHolder.GroupAdViewHolder(adGroupView);
                    String imageUrl1 = sspFeedAd.getMultiPicUrls().get(0);
                    String imageUrl2 = sspFeedAd.getMultiPicUrls().get(1);
                    String imageUrl3 = sspFeedAd.getMultiPicUrls().get(2);

                    Glide.with(context).load(imageUrl1).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage1);
                    Glide.with(context).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage2);
                    Glide.with(context).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage3);
                } else {
                    adGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                    if (toW == 0) {
                        toW = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (toH == 0) {
                        toH = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    adGroupView.setLayoutParams(new ViewGroup.LayoutParams(toW, toH));

                    viewHolder = new AdViewHolder.SmallAdViewHolder(adGroupView);
                    String imageUrl = sspFeedAd.getIconUrl();
                    Glide.with(context).load(imageUrl).into(((AdViewHolder.SmallAdViewHolder) viewHolder).mSmallImage);
                }
                // Every non-slot-0 "ssp" layout shows the response's logo, loaded by Glide from
                // its URL.
                Glide.with(context).load(sspFeedAd.getBaiduLogoUrl()).into(viewHolder.mLogo);
                viewHolder.mLogo.setVisibility(View.VISIBLE);
                return adGroupView;
            }
        } else if ("ssp".equalsIgnoreCase(adSource) && sspExpressAd != null) {
            // The response's own express view is returned on every call; render attaches its
            // listeners and renders it.
            return sspExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(adSource) && ksFeedAd != null) {
            // A fresh feed view is requested on each call and stored in ksView, replacing any
            // earlier one, so render's "ks" callbacks report the most recently created view.
            ksView = ksFeedAd.getFeedView(UnionActivityUtils.getInstance().getCurrentActivity());
            return ksView;
        } else if ("noah".equalsIgnoreCase(adSource) && noahFeedAd != null) {
            return noahFeedAd.getView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        // Reached when the tagged source's ad field is null, such as after release clears it, or
        // when adSource matches no branch.
        return null;
    }

    /**
     * Replaces adInfo. A cached view keeps the size and template it was built with, while cpm,
     * title, validTime, wfSort and source are read live.
     */
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Null or empty input is ignored. The first non-empty list is stored by reference, and later
     * lists are appended into that same object. For example, setClickViews([a]) then
     * setClickViews([b, c]) leaves the first caller's list as [a, b, c].
     */
    @Override
    public void setClickViews(List<View> clickViews) {
        if (clickViews == null || clickViews.size() == 0) {
            return;
        }

        if (this.clickViews != null && this.clickViews.size() != 0) {
            this.clickViews.addAll(clickViews);
        } else {
            this.clickViews = clickViews;
        }
    }

    @Override
    public String getCpm() {
        // Returns "0" as the fallback when adInfo is null; otherwise it returns the cpm string as
        // stored, which may itself be null.
        return adInfo != null ? adInfo.cpm : "0";
    }

    /**
     * Binds content and listeners for the tagged source, once per wrapper. The inflated-layout
     * sources need getView to have run so a holder exists; without it their body is skipped, yet
     * rendered still becomes true and later calls do nothing. The express sources attach listeners
     * and then call the ad's own render.
     */
    @Override
    public void render() {
        if (rendered) {
            return;
        }
        if ("adx".equalsIgnoreCase(adSource) && adxFeedAd != null) {
            ViewGroup adGroup = adGroupView;
            // Reads the holder and view that getView cached; both are null if getView was never
            // called or release has run.
            AdViewHolder adViewHolder = viewHolder;
            if (adViewHolder != null && adxFeedAd != null) {
                if (adViewHolder.mTitle != null) {
                    adViewHolder.mTitle.setText(adxFeedAd.getDescreption());
                }

                if (adViewHolder.mDescription != null) {
                    adViewHolder.mDescription.setText(adxFeedAd.getTitle());
                }

                if (adViewHolder.mAction != null) {
                    // Type 5 shows the download label and any other type shows the landing label;
                    // only type 5 also gets a download listener below.
                    adViewHolder.mAction.setText(adxFeedAd.getType() == 5 ? R.string.feed_ad_action_download
                            : R.string.feed_ad_action_landing);
                }
                // The same adGroup is passed as both views. Clicks are forwarded with the clicked
                // view, and shows with adGroup, each tagged IN_FROM_AD_SDK_TYPE with a null third
                // argument.
                adxFeedAd.registerInteraction(adGroup, adGroup, new LiquidInteraction() {
                    @Override
                    public void onClick(View view, LiquidAdInfoWrapper adInfoWrapper) {
                        if (interactionListener != null) {
                            interactionListener.onAdClicked(AdUnionTool.getRealContext(view.getContext()), view, null, AdConstants.IN_FROM_AD_SDK_TYPE);
                        }
                    }

                    @Override
                    public void onShow(LiquidAdInfoWrapper adInfoWrapper) {
                        if (interactionListener != null) {
                            // onShow receives no view, so the context and view reported come from
                            // the adGroup captured at render time.
                            interactionListener.onAdShow(AdUnionTool.getRealContext(adGroup.getContext()), adGroup, null, AdConstants.IN_FROM_AD_SDK_TYPE);
                        }
                    }
                });
                if (adxFeedAd.getType() == 5) {
                    adxFeedAd.setDownloadListener(new LiquidDownloadListener() {
                        @Override
                        public void onEvent(int type, LiquidDownloadInfo wrapper) {
                        }
                    });
                }
            }
        } else if ("tt".equalsIgnoreCase(adSource) && ttFeedAd != null) {

            ViewGroup adGroup = adGroupView;
            AdViewHolder adViewHolder = viewHolder;
            if (adViewHolder != null && ttFeedAd != null) {
                if (adViewHolder.mTitle != null) {
                    adViewHolder.mTitle.setText(ttFeedAd.getDescription());
                }

                if (adViewHolder.mDescription != null) {
                    adViewHolder.mDescription.setText(ttFeedAd.getTitle());
                }

                if (adViewHolder.mAction != null) {
                    // For "tt", the button label comes from the ad itself instead of the fixed
                    // download and landing strings.
                    adViewHolder.mAction.setText(ttFeedAd.getButtonText());
                }

                // The whole cached layout is registered as both the click view and the creative
                // view.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(adGroup);

                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(adGroup);

                ttFeedAd.registerViewForInteraction(adGroup, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {

                    }
                });

                // Only interaction type 4 gets a download listener attached.
                if (ttFeedAd.getInteractionType() == 4) {
                    ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {


                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {

                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }
                    });
                }
            }
        } else if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {

            if (ttExpressAd != null) {
                // The dislike dialog is tied to the current activity from UnionActivityUtils at
                // render time, and each event is passed on to dislikeCallback when one is set.
                ttExpressAd.setDislikeCallback(UnionActivityUtils.getInstance().getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onShow();
                        }
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onSelected(position, value, enforce);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onCancel();
                        }
                    }

                    @Override
                    public void onRefuse() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onRefuse();
                        }
                    }
                });

                ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        if (interactionListener != null) {
                            // Both click and show pass the view the ad reports, with its context
                            // first turned into a real context by AdUnionTool.
                            interactionListener.onAdClicked(AdUnionTool.getRealContext(view.getContext()), view, null, AdConstants.IN_FROM_AD_SDK_TYPE);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(AdUnionTool.getRealContext(view.getContext()), view, null, AdConstants.IN_FROM_AD_SDK_TYPE);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // On render success, the express ad and its rendered view are passed to
                        // onDemandReleased, with null as the third argument.
                        if (interactionListener != null) {
                            interactionListener.onDemandReleased(ttExpressAd, view, null);
                        }
                    }
                });


                if (ttExpressAd.getInteractionType() == 4) {
                    ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {

                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }

                    });
                }
            }

            // Runs after the listeners are attached, and also when ttExpressAd is non-null but no
            // listener block ran, since the guard above always holds here.
            ttExpressAd.render();
        } else if ("gdt".equalsIgnoreCase(adSource) && gdtFeedData != null) {
            ViewGroup adGroup = gdtGroupView;
            GDTAdViewHolder adViewHolder = gdtViewHolder;
            if (adViewHolder != null && gdtFeedData != null) {
                if (adViewHolder.mTitle != null) {
                    adViewHolder.mTitle.setText(gdtFeedData.getDesc());
                }

                if (adViewHolder.mDescription != null) {
                    adViewHolder.mDescription.setText(gdtFeedData.getTitle());
                }

                if (adViewHolder.mAction != null) {
                    // App ads show the download label and all others show the landing label.
                    adViewHolder.mAction.setText(gdtFeedData.isAppAd() ? R.string.feed_ad_action_download
                            : R.string.feed_ad_action_landing);
                }
                gdtFeedData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                    }

                    @Override
                    public void onADClicked() {
                    }

                    @Override
                    public void onADError(AdError adError) {
                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });

                // The action view is added first when present, then the holder's mAdGroup is
                // always added.
                List<View> clickableViews = new ArrayList<>();
                if (null != adViewHolder.mAction) {
                    clickableViews.add(adViewHolder.mAction);
                }

                clickableViews.add(adViewHolder.mAdGroup);
                Context context = AdUnionTool.getAdTool().getContext();
                // The ad logo is wrapped in size and pinned bottom-right, with margins from
                // dimension resources truncated to whole pixels.
                FrameLayout.LayoutParams logoLayParam = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                logoLayParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                logoLayParam.rightMargin = (int) context.getResources().getDimension(R.dimen.ad_logo_margin_right);
                logoLayParam.bottomMargin = (int) context.getResources().getDimension(R.dimen.ad_logo_margin_bottom);

                // bind Logo with layout params
                gdtFeedData.bindAdToView(UnionActivityUtils.getInstance().getCurrentActivity(), adViewHolder.mContainer, logoLayParam, clickableViews);
                // The video is bound only for pattern type 2 in the video layout (templates 101 to
                // 105 build a picture layout), and playback starts after the media view is bound.
                if (gdtFeedData.getAdPatternType() == 2 && adViewHolder instanceof GDTAdViewHolder.VideoAdViewHolder) {
                    // Only reached when getView chose the video layout, which needs pattern type 2
                    // and a template outside 101 to 105.
                    GDTAdViewHolder.VideoAdViewHolder videoAdViewHolder = (GDTAdViewHolder.VideoAdViewHolder) adViewHolder;

                    // bind view object with {@link NativeADMediaListener} instance
                    VideoOption.Builder builder = new VideoOption.Builder();
                    // Playback starts muted, shows a cover image and progress bar, and allows the
                    // detail page but not user controls; the auto-play policy value is passed to
                    // the builder as is.
                    builder.setAutoPlayPolicy(1);
                    builder.setAutoPlayMuted(true);
                    builder.setNeedCoverImage(true);
                    builder.setNeedProgressBar(true);
                    builder.setEnableDetailPage(true);
                    builder.setEnableUserControl(false);
                    VideoOption videoOption = builder.build();
                    gdtFeedData.bindMediaView(videoAdViewHolder.mVideo, videoOption, new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {
                        }

                        @Override
                        public void onVideoLoading() {
                        }

                        @Override
                        public void onVideoReady(long l) {
                        }

                        @Override
                        public void onVideoLoaded(int i) {
                        }

                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoPause() {
                        }

                        @Override
                        public void onVideoResume() {
                        }

                        @Override
                        public void onVideoCompleted() {
                        }

                        @Override
                        public void onVideoError(AdError adError) {

                        }

                        @Override
                        public void onVideoStop() {
                        }

                        @Override
                        public void onVideoPageOpen() {
                        }

                        @Override
                        public void onVideoPageClose() {
                        }

                        @Override
                        public void onVideoClicked() {
                        }
                    });

                    // Playback is started only after the media view is bound with its options.
                    gdtFeedData.startVideo();
                }
            }
        } else if ("gdt".equalsIgnoreCase(adSource) && gdtExpressView != null) {
            // The express view needs only render; it has no holder to fill.
            gdtExpressView.render();
        } else if ("ssp".equalsIgnoreCase(adSource) && sspFeedAd != null) {
            ViewGroup adGroup = adGroupView;
            AdViewHolder adViewHolder = viewHolder;
            // Requires the layout and holder from getView's non-slot-0 path; a slot type of 0
            // leaves both null in getView, so this block does not run in that case.
            if (adGroup != null && adViewHolder != null && sspFeedAd != null) {
                if (slot != null && slot.getSlotType() == 0) {
                    ((XAdNativeResponse) sspFeedAd).setAdDislikeListener(new NativeResponse.AdDislikeListener() {
                        @Override
                        public void onDislikeClick() {

                        }
                    });

                } else {
                    if (adViewHolder.mTitle != null) {
                        adViewHolder.mTitle.setText(sspFeedAd.getTitle());
                    }

                    if (adViewHolder.mDescription != null) {
                        adViewHolder.mDescription.setText(sspFeedAd.getDesc());
                    }

                    if (adViewHolder.mAction != null) {
                        // Action type 2 shows the download label and anything else shows the
                        // landing label.
                        adViewHolder.mAction.setText(sspFeedAd.getAdActionType() == 2 ? R.string.feed_ad_action_download
                                : R.string.feed_ad_action_landing);
                    }

                    // The impression is recorded when render runs on the cached layout, not on a
                    // separate visibility event.
                    sspFeedAd.recordImpression(adGroup);

                    // A click anywhere on the cached layout is handed to the response's
                    // handleClick with that layout.
                    adGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sspFeedAd.handleClick(adGroup);
                        }
                    });
                }
            }

        } else if ("ssp".equalsIgnoreCase(adSource) && sspExpressAd != null) {
            // Close, privacy and dislike events get listeners with empty bodies. Only click and
            // exposure are forwarded to interactionListener, and render is called after all
            // listeners are attached.
            if (sspExpressAd != null) {
                sspExpressAd.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
                    @Override
                    public void onAdClose(ExpressResponse expressResponse) {

                    }
                });

                sspExpressAd.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {
                    @Override
                    public void adDownloadWindowShow() {

                    }

                    @Override
                    public void adDownloadWindowClose() {

                    }

                    @Override
                    public void onADPrivacyClick() {

                    }

                    @Override
                    public void onADPermissionShow() {

                    }

                    @Override
                    public void onADPermissionClose() {

                    }
                });

                sspExpressAd.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                    @Override
                    public void onDislikeWindowShow() {

                    }

                    @Override
                    public void onDislikeItemClick(String s) {

                    }

                    @Override
                    public void onDislikeWindowClose() {

                    }
                });

                sspExpressAd.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                    @Override
                    public void onAdClick() {
                        if (interactionListener != null) {
                            // The view and its context are fetched from the response at event
                            // time, since these callbacks receive no view.
                            interactionListener.onAdClicked(AdUnionTool.getRealContext(sspExpressAd.getExpressAdView().getContext()), sspExpressAd.getExpressAdView(), null, AdConstants.IN_FROM_AD_SDK_TYPE);
                        }
                    }

                    @Override
                    public void onAdExposed() {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(AdUnionTool.getRealContext(sspExpressAd.getExpressAdView().getContext()), sspExpressAd.getExpressAdView(), null, AdConstants.IN_FROM_AD_SDK_TYPE);
                        }
                    }

                    @Override
                    public void onAdRenderFail(View view, String s, int i) {
                    }

                    @Override
                    public void onAdRenderSuccess(View view, float v, float v1) {
                    }

                    @Override
                    public void onAdUnionClick() {
                    }
                });
            }

            // Runs after the listeners are attached; this line is outside the null guard, but this
            // branch is only reached when sspExpressAd is non-null.
            sspExpressAd.render();
        } else if ("ks".equalsIgnoreCase(adSource) && ksFeedAd != null) {
            // Only click and show are forwarded, both reporting ksView, so getView must have
            // produced a view before the ad raises these events.
            if (ksFeedAd != null) {
                ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        if (interactionListener != null) {
                            interactionListener.onAdClicked(AdUnionTool.getRealContext(ksView.getContext()), ksView, null, AdConstants.IN_FROM_AD_SDK_TYPE);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(AdUnionTool.getRealContext(ksView.getContext()), ksView, null, AdConstants.IN_FROM_AD_SDK_TYPE);
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }
                });
            }
        }
        // Marks the wrapper as rendered even when no branch matched, for example for "noah" or a
        // released ad.
        rendered = true;
    }

    @Override
    public void resume() {
        // Only the self-rendered "gdt" ad is resumed; the "adx" and "tt" express branches do
        // nothing.
        if ("adx".equalsIgnoreCase(adSource) && adxFeedAd != null) {

        } else if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {

        } else if ("gdt".equalsIgnoreCase(adSource) && gdtFeedData != null) {
            gdtFeedData.resume();
        }
    }

    @Override
    public void release() {
        // Clears cached views, holders and click views, and destroys the "tt" express, "gdt"
        // self-rendered and "gdt" express ads. The self-rendered "tt", "ks", "noah" and "ssp"
        // objects and adSource are left as they are, so getView can still rebuild a view for
        // those; rendered is not reset, so render will not run again.
        if (adxFeedAd != null) {
            adxFeedAd = null;
        }

        if (adGroupView != null) {
            adGroupView = null;
        }

        if (viewHolder != null) {
            viewHolder = null;
        }

        if (ttExpressAd != null) {
            ttExpressAd.destroy();
            ttExpressAd = null;
        }

        if (gdtFeedData != null) {
            gdtFeedData.destroy();
            gdtFeedData = null;
        }

        if (gdtExpressView != null) {
            gdtExpressView.destroy();
            gdtExpressView = null;
        }

        if (gdtGroupView != null) {
            gdtGroupView = null;
        }

        if (gdtViewHolder != null) {
            gdtViewHolder = null;
        }

        if (clickViews != null) {
            clickViews = null;
        }
    }


    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getTitle() {
        // The "adx" title comes from the ad itself; every other source uses adInfo.title, or an
        // empty string when adInfo is null.
        if ("adx".equalsIgnoreCase(adSource) && adxFeedAd != null) {
            return adxFeedAd.getTitle();
        }

        return adInfo != null ? adInfo.title : "";
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as a string, truncated by integer division; for example, 59,999 ms
        // since construction gives "59".
        return ((System.currentTimeMillis() - loadTime) / 1000) + "";
    }

    /**
     * The expiry is adInfo.validTime in milliseconds when it is positive. Otherwise the
     * default is 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes.
     */
    @Override
    public boolean isValid() {
        // For example, validTime 300000 makes the ad invalid once 300,000 ms have passed, since
        // the test uses >=.
        long expirationTime;
        if (adInfo != null && adInfo.validTime > 0) {
            expirationTime = adInfo.validTime;
        } else {
            expirationTime = 20 * 60 * 1000;
        }

        // Past the expiry the ad is invalid whatever its source reports; before it, the source
        // checks below decide.
        if (System.currentTimeMillis() - loadTime >= expirationTime) {
            return false;
        }
        // These tests use case-sensitive equals; the constructors set lowercase tags, so the match
        // behaves the same as the equalsIgnoreCase tests used elsewhere.
        if ("gdt".equals(adSource) && gdtExpressView != null) {
            return gdtExpressView.isValid();
        }

        if ("gdt".equals(adSource) && gdtFeedData != null) {
            return gdtFeedData.isValid();
        }

        if ("noah".equals(adSource) && noahFeedAd != null) {
            return noahFeedAd.isValid();
        }

        if ("ssp".equals(adSource) && sspExpressAd != null) {
            return sspExpressAd.isAdAvailable();
        }

        // Within the time limit, every source with no check of its own is reported valid: "adx",
        // "tt", "ks" and "ssp" native, along with any wrapper whose ad field is null.
        return true;
    }

    @Override
    public String getWfSort() {
        // Returns an empty string when adInfo is null, otherwise wfSort as stored, which may
        // itself be null.
        if (adInfo == null) return "";

        return adInfo.wfSort;
    }
}
