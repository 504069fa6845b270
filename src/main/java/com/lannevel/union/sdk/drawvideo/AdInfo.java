/*
 * Holds one ad's data as public fields that loaders and reporters read and write directly. The
 * create overloads pick a channel from the static type of the SDK ad passed in. Through the
 * private helper they set slot, unit, channel code and display style. Most leave every other field
 * at its default, and a few copy one detail from the ad. Cloneable lets a rendered express view
 * get an exact copy of the info made at load.
 */
package com.lannevel.union.sdk.drawvideo;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.noah.api.NativeAd;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

/**
 * 一条广告的信息：广告位、渠道、价格、瀑布流层级，以及上报和缓存用的标记。由各渠道加载器在填充时创建并从广告位补全。
 */
public class AdInfo implements Cloneable {
    /** 广告位id */
    public long slotId;
    /** 渠道代码位id */
    public String unitId;
    /** 渠道："tt" "gdt" "ks" "ssp" "smb" "noah" "op" "adx" */
    public String source;
    /** 展示时回调所在的渠道 */
    public String showSource;
    /** 下载类广告的应用包名，安装上报按它匹配 */
    public String packageName;
    /** 渠道广告id(百度) */
    public String adId;
    /** 渠道请求id(noah)，用于判断同一次请求的重复广告 */
    public String sessionId;
    public String transUuid;
    /**
     * Among these factories, only the draw variants fill it (TTDrawFeedAd and createForDraw).
     */
    public String title;
    public String appName;
    public String iconUrl;
    /** 视频时长，毫秒 */
    public double durationMs;
    public int proType;

    /** 价格，元，如 "12.34" */
    public String cpm;
    /** 渠道bidding价格，分 */
    public int ecpm;
    public String ecpmLevel;
    public String rpm;
    /** 竞价上报改写的价格和渠道 */
    public String reportCpm;
    public String reportSource;

    public String wfSwitch;
    public String wfSort;
    /** 有效期，毫秒；0 表示用默认有效期 */
    public long validTime;
    /** 从请求到填充的耗时，毫秒 */
    public long fetchDuration;
    public int reqCount;
    public int retryCount;
    public boolean isForce;
    public String adOnlineStatus;

    public String appInfo;
    public String webInfo;
    public int template;
    public String screenType;
    /** 模板尺寸，dp */
    public float expressWidth;
    public float expressHeight;
    /** 调用方的请求标记(场景)，随请求参数传入 */
    public String tag;

    /** "1"：全屏展示的广告(全屏视频、全屏开屏、全屏信息流) */
    public String fullScreenFlag;
    /** bidding缓存标记，见 BiddingCacheChecker 的 markedFlag/unmarkedFlag/timeWinFlag */
    public int flag;
    public String adType;
    /** 展示时记下的缓存时长，秒 */
    public String cacheTime;
    /** "1"：广告已关闭 */
    public String closeFlag;
    /** 下载类广告：首次点击上报并监听安装 */
    public boolean needsInstallTrack;
    /** 0 普通，3 全屏 */
    public int adStyle;

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags.
     */
    public AdInfo() {
    }

    /**
     * Sets only slot and unit; source and adStyle come from create.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /**
     * Shared by every public factory: source is the channel code, and adStyle is 0 for normal or 3
     * for full screen. No other field is set.
     */
    private static AdInfo create(long slotId, String unitId, String source, int adStyle) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = source;
        info.adStyle = adStyle;
        return info;
    }

    /**
     * The com.bytedance types all map to "tt". Reward, draw, splash and feed use style 0, while
     * full-screen video and express ads take the caller's adStyle.
     */
    public static AdInfo create(long slotId, String unitId, TTRewardVideoAd ad) {
        return create(slotId, unitId, "tt", 0);
    }

    public static AdInfo create(long slotId, String unitId, TTDrawFeedAd ad) {
        AdInfo info = create(slotId, unitId, "tt", 0);
        info.title = ad.getTitle();
        // getVideoDuration is scaled by 1000 into durationMs, so 15.5 becomes 15500.0; multiplying
        // by 1000d keeps the fraction.
        info.durationMs = ad.getVideoDuration() * 1000d;
        return info;
    }

    public static AdInfo create(long slotId, String unitId, CSJSplashAd ad) {
        return create(slotId, unitId, "tt", 0);
    }

    public static AdInfo create(long slotId, String unitId, TTFeedAd ad) {
        return create(slotId, unitId, "tt", 0);
    }

    public static AdInfo create(long slotId, String unitId, int adStyle, TTFullScreenVideoAd ad) {
        return create(slotId, unitId, "tt", adStyle);
    }

    public static AdInfo create(long slotId, String unitId, int adStyle, TTNativeExpressAd ad) {
        return create(slotId, unitId, "tt", adStyle);
    }

    /**
     * The com.qq.e types map to "gdt"; only the interstitial and the express view take a
     * fullScreen flag, and true gives style 3.
     */
    public static AdInfo create(long slotId, String unitId, RewardVideoAD ad) {
        return create(slotId, unitId, "gdt", 0);
    }

    public static AdInfo create(long slotId, String unitId, UnifiedInterstitialAD ad, boolean fullScreen) {
        return create(slotId, unitId, "gdt", fullScreen ? 3 : 0);
    }

    public static AdInfo create(long slotId, String unitId, SplashAD ad) {
        return create(slotId, unitId, "gdt", 0);
    }

    public static AdInfo create(long slotId, String unitId, NativeExpressADView ad, boolean fullScreen) {
        return create(slotId, unitId, "gdt", fullScreen ? 3 : 0);
    }

    public static AdInfo create(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo info = create(slotId, unitId, "gdt", 0);
        // isAppAd decides needsInstallTrack; this factory and createForDraw are the only ones that
        // set it.
        info.needsInstallTrack = ad.isAppAd();
        return info;
    }

    public static AdInfo create(long slotId, String unitId, UnifiedBannerView ad) {
        return create(slotId, unitId, "gdt", 0);
    }

    /** 模板信息流渲染后为渲染出的view重建的信息：之前信息的副本 */
    public static AdInfo create(AdInfo previous, NativeExpressADView ad) {
        // clone is Object's field-by-field copy; every field is a primitive or a String, so the
        // copy shares nothing that can change.
        try {
            return (AdInfo) previous.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, a fresh gdt info keeps only the slot, the unit and whether adStyle
            // was 3; the other fields are lost.
            return create(previous.slotId, previous.unitId, ad, previous.adStyle == 3);
        }
    }

    /**
     * Works like the NativeUnifiedADData create, with channel "gdt" and install tracking from
     * isAppAd, and adds the title for draw display.
     */
    public static AdInfo createForDraw(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo info = create(slotId, unitId, ad);
        info.title = ad.getTitle();
        return info;
    }

    /**
     * The com.kwad types map to "ks"; full-screen video is fixed at style 3 and all others at 0,
     * with no caller choice.
     */
    public static AdInfo create(long slotId, String unitId, KsRewardVideoAd ad) {
        return create(slotId, unitId, "ks", 0);
    }

    public static AdInfo create(long slotId, String unitId, KsFeedAd ad) {
        return create(slotId, unitId, "ks", 0);
    }

    public static AdInfo create(long slotId, String unitId, KsFullScreenVideoAd ad) {
        return create(slotId, unitId, "ks", 3);
    }

    public static AdInfo create(long slotId, String unitId, KsInterstitialAd ad) {
        return create(slotId, unitId, "ks", 0);
    }

    public static AdInfo create(long slotId, String unitId, KsSplashScreenAd ad) {
        return create(slotId, unitId, "ks", 0);
    }

    public static AdInfo create(long slotId, String unitId, KsDrawAd ad) {
        return create(slotId, unitId, "ks", 0);
    }

    /**
     * The com.noah types map to "noah".
     */
    public static AdInfo create(long slotId, String unitId, NativeAd ad) {
        return create(slotId, unitId, "noah", 0);
    }

    /**
     * Written fully qualified because the imported SplashAd is the mobads one.
     */
    public static AdInfo create(long slotId, String unitId, com.noah.api.SplashAd ad) {
        return create(slotId, unitId, "noah", 0);
    }

    /**
     * Only the noah reward ad copies a detail: its session id, which the sessionId field uses to
     * spot repeats from one request.
     */
    public static AdInfo create(long slotId, String unitId, RewardedVideoAd ad) {
        AdInfo info = create(slotId, unitId, "noah", 0);
        info.sessionId = ad.getSessionId();
        return info;
    }

    /**
     * The com.heytap reward ad maps to "op".
     */
    public static AdInfo create(long slotId, String unitId, com.heytap.msp.mobad.api.ad.RewardVideoAd ad) {
        return create(slotId, unitId, "op", 0);
    }

    /**
     * The com.baidu.mobads types all map to "ssp" with style 0.
     */
    public static AdInfo create(long slotId, String unitId, NativeResponse ad) {
        return create(slotId, unitId, "ssp", 0);
    }

    public static AdInfo create(long slotId, String unitId, ExpressResponse ad) {
        return create(slotId, unitId, "ssp", 0);
    }

    public static AdInfo create(long slotId, String unitId, ExpressInterstitialAd ad) {
        return create(slotId, unitId, "ssp", 0);
    }

    /**
     * This RewardVideoAd is the imported mobads class; the com.qq.e RewardVideoAD earlier is a
     * different type and maps to "gdt".
     */
    public static AdInfo create(long slotId, String unitId, RewardVideoAd ad) {
        return create(slotId, unitId, "ssp", 0);
    }

    public static AdInfo create(long slotId, String unitId, SplashAd ad) {
        return create(slotId, unitId, "ssp", 0);
    }
}
