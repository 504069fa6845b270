/*
 * Wraps one draw-feed video ad behind the UnionDrawVideoAd interface. The ad comes from one of
 * four sources: tt (either a draw-feed ad or an express ad), ks, gdt or adx. The constructor used
 * fixes the source tag and decides which ad field is non-null, and the metadata getters read from
 * the adx ad or from AdInfo according to that tag. setInteractionListener builds or renders the
 * view and wires every SDK callback to the caller's listeners and to AdEventReporter, so tt
 * draw-feed and gdt views, and render()'s tt animation, depend on it having run first. Each
 * exposure also asks AdCacheStore to preload the slot's draw-ad waterfall, and release() and
 * destroy() tear down ads, timers and listeners.
 */
package com.lannevel.union.sdk.drawvideo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adloader.TouTiaoAdLoader;
import com.lannevel.union.sdk.bidcache.AdCacheStore;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are read and written from SDK callbacks, timer ticks and posted runnables without any
 * locking, and most callbacks capture this instance's fields rather than copies.
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {

  /**
   * Source tag set by the constructor: "tt", "ks", "adx" or "gdt". getSource() returns this tag,
   * while source() returns adInfo.source instead, so the two can differ.
   */
  private String source;
  /**
   * Each constructor sets exactly one of these ad fields. The "tt" tag covers both ttDrawFeedAd
   * and ttExpressAd, so every tt branch below also tests which of the two is non-null.
   */
  private TTDrawFeedAd ttDrawFeedAd;

  private LiquidDrawVideoAd adxDrawAd;
  private TTNativeExpressAd ttExpressAd;
  private NativeUnifiedADData gdtAd;
  private KsDrawAd ksDrawAd;

  /**
   * Once a non-null listener is stored, setInteractionListener ignores later calls; release()
   * clears it, after which callbacks that null-check it skip the caller.
   */
  private InteractionListener interactionListener;

  /**
   * Creation time in wall-clock ms; isValid() and getCacheTime() measure the ad's age from it.
   */
  private long createTime = 0;

  /**
   * Holder for the detail-card layout used by tt draw-feed ads outside scenes 1, 2 and 3; render()
   * animates its views, so it must have been filled by setInteractionListener before render()
   * runs.
   */
  private DrawVideoAdViewHolder viewHolder;

  /**
   * ttViewHolder is filled for tt draw-feed scenes 1 to 3 and gdtViewHolder by createGdtView; the
   * countdown ticks write their labels into these holders.
   */
  private TTDrawVideoAdViewHolder ttViewHolder;
  private GDTDrawVideoAdViewHolder gdtViewHolder;
  private KSDrawVideoAdViewHolder ksViewHolder;

  /**
   * Detail-layer animator started by render() for the tt detail-card layout; a second render()
   * cancels the previous one before loading a fresh animator.
   */
  private Animator animator;
  // Runs the entry animation's delayed steps; release() removes the ones still waiting.
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Static, so one timer is shared by every instance: starting a countdown in one ad cancels
   * whatever countdown another ad left running, and any instance's release() stops it.
   */
  static CountDownTimer countDownTimer;
  // remaining countdown time in milliseconds
  long countDownMillis;
  private View view;

  /**
   * Layout mode. The tt draw-feed constructor reads it from adSlot, the ks and gdt constructors
   * take it as a parameter, and the express and adx constructors leave it at 0. Scene 1 adds a
   * countdown, scene 3 delays the info container, and tt outside 1 to 3 and gdt at 0 use the
   * detail-card layout.
   */
  int scene;
  UnionAdSlot adSlot;

  /**
   * Start of the current play stretch in ms; each pause handler reports now minus this value and
   * then resets it to 0, and start or resume sets it again.
   */
  long videoStartTime = 0;

  /**
   * Adds 0.5 before the int cast truncates, rounding to the nearest pixel: at density 2.75, 28 dp
   * is 77.0 + 0.5 = 77.5, which becomes 77, and 16 dp is 44.0 + 0.5 = 44.5, which becomes 44.
   */
  private static int dpToPx(Context context, float dp) {
    float density = context.getResources().getDisplayMetrics().density;
    return (int) ((dp * density) + 0.5f);
  }

  /**
   * Playback listener; every handler reads this field when its event fires, so it can be set
   * before or after setInteractionListener and still receive later events.
   */
  private VideoListener videoListener;
  /**
   * Per-ad metadata passed to AdEventReporter on every report and read by the getters; setAdInfo
   * can replace it, and later reports then use the new object.
   */
  AdInfo adInfo;

  /**
   * The only constructor that reads the scene from adSlot, so adSlot must be non-null here; the
   * other constructors store adSlot without dereferencing it.
   */
  public UnionDrawVideoAdImpl(
      TTDrawFeedAd ttDrawFeedAd, AdInfo info, UnionAdSlot adSlot) {
    source = "tt";
    this.ttDrawFeedAd = ttDrawFeedAd;
    this.adInfo = info;
    createTime = System.currentTimeMillis();
    this.adSlot = adSlot;
    scene = adSlot.getScene();
  }

  /**
   * Express ads keep scene 0; the SDK renders them itself when setInteractionListener calls
   * render().
   */
  public UnionDrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo info, UnionAdSlot adSlot) {
    source = "tt";
    this.ttExpressAd = ttExpressAd;
    this.adInfo = info;
    createTime = System.currentTimeMillis();
    this.adSlot = adSlot;
  }

  /**
   * The scene passed here decides whether the ks play callbacks run the scene 1 countdown.
   */
  public UnionDrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo info, int scene, UnionAdSlot adSlot) {
    source = "ks";
    this.ksDrawAd = ksDrawAd;
    this.adInfo = info;
    this.scene = scene;
    createTime = System.currentTimeMillis();
    this.adSlot = adSlot;
  }

  /**
   * For adx ads, id, title, duration and view come from the ad object rather than from AdInfo.
   */
  public UnionDrawVideoAdImpl(LiquidDrawVideoAd adxDrawAd, AdInfo info, UnionAdSlot adSlot) {
    source = "adx";
    this.adxDrawAd = adxDrawAd;
    this.adInfo = info;
    createTime = System.currentTimeMillis();
    this.adSlot = adSlot;
  }

  /**
   * The scene passed here picks the layout variant that createGdtView builds.
   */
  public UnionDrawVideoAdImpl(
      NativeUnifiedADData gdtAd,
      AdInfo adInfo,
      int scene,
      UnionAdSlot adSlot
  ) {
    source = "gdt";
    this.gdtAd = gdtAd;
    this.adInfo = adInfo;
    this.scene = scene;
    this.adSlot = adSlot;
    createTime = System.currentTimeMillis();
  }

  /**
   * Returns null without AdInfo; getSource() gives the constructor's tag instead.
   */
  @Override
  public String source() {
    if (adInfo != null) {
      return adInfo.source;
    }
    return null;
  }

  /**
   * adx ads take the id from the ad, while tt, ks and gdt return AdInfo.unitId. When the needed
   * object is null, the check falls through to the next tag and ends with the empty string.
   */
  @Override
  public String getId() {
    if ("adx".equalsIgnoreCase(source)) {
      if (adxDrawAd != null) {
        return adxDrawAd.getId();
      }
    }

    if ("tt".equalsIgnoreCase(source)) {
      if (adInfo != null) {
        return adInfo.unitId;
      }
    }

    if ("ks".equalsIgnoreCase(source)) {
      if (adInfo != null) {
        return adInfo.unitId;
      }
    }
    if ("gdt".equalsIgnoreCase(source)) {
      if (adInfo != null) {
        return adInfo.unitId;
      }
    }
    return "";
  }

  /**
   * Same dispatch as getId: the adx ad's own title, otherwise AdInfo.title, and the empty string
   * when nothing matches.
   */
  @Override
  public String getTitle() {
    if ("adx".equalsIgnoreCase(source)) {
      if (adxDrawAd != null) {
        return adxDrawAd.getTitle();
      }
    }

    if ("tt".equalsIgnoreCase(source)) {
      if (adInfo != null) {
        return adInfo.title;
      }
    }

    if ("ks".equalsIgnoreCase(source)) {
      if (adInfo != null) {
        return adInfo.title;
      }
    }

    if ("gdt".equalsIgnoreCase(source)) {
      if (adInfo != null) {
        return adInfo.title;
      }
    }
    return "";
  }

  /**
   * Result is in seconds. Non-adx sources divide AdInfo.durationMs by 1000.0, so 15500 ms gives
   * 15.5; adx returns the ad's getDuration() unchanged; 0.0 when nothing matches.
   */
  @Override
  public double getVideoDuration() {
    if ("adx".equalsIgnoreCase(source)) {
      if (adxDrawAd != null) {
        return adxDrawAd.getDuration();
      }
    }

    if ("tt".equalsIgnoreCase(source)) {
      if (adInfo != null) {
        return adInfo.durationMs / 1000.0;
      }
    }

    if ("ks".equalsIgnoreCase(source)) {
      if (adInfo != null) {
        return adInfo.durationMs / 1000.0;
      }
    }

    if ("gdt".equalsIgnoreCase(source)) {
      if (adInfo != null) {
        return adInfo.durationMs / 1000.0;
      }
    }
    return 0.0;
  }

  @Override
  public String getWfSort() {
    return adInfo == null ? "" : adInfo.wfSort;
  }

  /**
   * -1 marks a missing AdInfo.
   */
  @Override
  public int getProType() {
    if (adInfo == null) {
      return -1;
    }
    return adInfo.proType;
  }

  /**
   * The cpm is text; "0" stands in when AdInfo is absent.
   */
  @Override
  public String getCpm() {
    if (adInfo != null) {
      return adInfo.cpm;
    }
    return "0";
  }

  /**
   * The age limit is AdInfo.validTime ms when positive, else 1,200,000 ms (20 minutes). With the
   * default, an ad created at time T is valid through T + 1,199,999 and invalid from T +
   * 1,200,000.
   */
  @Override
  public boolean isValid() {
    long validityTime =
        adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 1200000L;
    return System.currentTimeMillis() - createTime < validityTime;
  }

  @Override
  public String getSource() {
    return source;
  }

  /**
   * tt draw-feed and gdt ads return the view built by setInteractionListener, so they give null
   * before that call and after release(). adx and express ads return the SDK's own view, and ks
   * asks the ad for a view built on the current activity each time.
   */
  @Override
  public View getDrawView() {
    if ("adx".equalsIgnoreCase(source)) {
      if (adxDrawAd != null) {
        return adxDrawAd.getView();
      }
    }

    if ("tt".equalsIgnoreCase(source)) {
      if (ttDrawFeedAd != null) {
        return view;
      }
    }

    if ("tt".equalsIgnoreCase(source)) {
      if (ttExpressAd != null) {
        return ttExpressAd.getExpressAdView();
      }
    }

    if ("ks".equalsIgnoreCase(source)) {
      if (ksDrawAd != null) {
        return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
      }
    }

    if ("gdt".equalsIgnoreCase(source)) {
      if (gdtAd != null) {
        return view;
      }
    }

    return null;
  }

  /**
   * Binds the listener and starts rendering. adx and express ads render asynchronously and report
   * the result through their SDK callbacks. tt draw-feed, gdt and ks report onRenderSuccess
   * synchronously before returning; the first two pass a size of 0 by 0.
   */
  @Override
  public void setInteractionListener(InteractionListener interactionListener) {
    if (this.interactionListener != null) {
      return;
    }
    this.interactionListener = interactionListener;
    InteractionListener finalInteractionListener = interactionListener;

    if ("adx".equalsIgnoreCase(source)) {
      if (adxDrawAd != null) {
        // Render success, render failure and the show are forwarded for adx; its clicks are not
        // passed to the listener here.
        adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {

          }

          @Override
          public void onAdShow(View view, int type) {
            // Exposure handling, repeated for each source: notify the caller, report exposure and
            // show, then ask AdCacheStore to preload the draw-ad waterfall for the same slot.
            finalInteractionListener.onAdShow(view, type);
            AdEventReporter.reportExposure(adInfo);
            AdEventReporter.reportShow(adInfo);
            // 缓存接口
            AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
          }

          @Override
          public void onRenderFail(View view, String msg, int code) {
            finalInteractionListener.onRenderFail(view, msg, code);
          }

          @Override
          public void onRenderSuccess(View view, float width, float height) {
            finalInteractionListener.onRenderSuccess(view, width, height);
          }
        });
        // adx play events only reach videoListener, plus a completion report; unlike the other
        // sources, this path records no videoStartTime and makes no pause reports.
        adxDrawAd.setVideoCallbackListener(new LiquidDrawVideoAd.VideoCallbackListener() {
          @Override
          public void onVideoAdStartPlay() {
            if (videoListener != null) {
              videoListener.onVideoAdStartPlay();
            }
          }

          @Override
          public void onVideoAdComplete() {
            AdEventReporter.reportVideoComplete(adInfo);
            if (videoListener != null) {
              videoListener.onVideoAdComplete();
            }
          }

          @Override
          public void onVideoError(int errorCode, int extraCode) {
            if (videoListener != null) {
              videoListener.onVideoError(errorCode, extraCode);
            }
          }
        });
        // This renders the adx creative; playback starts separately, when this class's render()
        // posts startVideo.
        adxDrawAd.render();
        return;
      }
    }

    if ("tt".equalsIgnoreCase(source)) {
      if (ttDrawFeedAd != null) {
        // Scenes 1, 2 and 3 use the compact tt layout with an info container, title row and action
        // row; every other scene, including the default 0, takes the detail-card layout in the
        // else branch.
        if (scene == 1 || scene == 3 || scene == 2) {
          if (ttDrawFeedAd != null) {
            Context context = AdUnionTool.getAdTool().getContext();
            ttDrawFeedAd.setCanInterruptVideoPlay(true);
            view = LayoutInflater.from(context).inflate(
                R.layout.listitem_tt_ad_draw_video, null);
            ttViewHolder = new TTDrawVideoAdViewHolder(view);
            // Scene 3 starts with the info container hidden; showAdInfoContainerDelayed slides it
            // in after exposure.
            if (scene == 3) {
              ttViewHolder.adInfoContainer.setVisibility(View.GONE);
            } else {
              ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
            }
            ttViewHolder.video_layout.setVisibility(View.VISIBLE);
            // adView is the SDK's own video view, placed inside video_layout further down; the
            // field view holds the inflated layout, which getDrawView() returns.
            View adView = ttDrawFeedAd.getAdView();
            ttDrawFeedAd.setCanInterruptVideoPlay(true);

            // The cover image is loaded with Glide only when the SDK supplies both the image and
            // its URL.
            if (ttDrawFeedAd.getVideoCoverImage() != null
                && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
              Glide.with(context)
                  .load(ttDrawFeedAd.getVideoCoverImage().getImageUrl())
                  .into(ttViewHolder.img_thumb);
            }

            ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
            // Interaction type 4 gets the download label here and, below, the confirm-dialog title
            // tap and a download listener; every other type gets the landing label.
            ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4
                ? R.string.feed_ad_action_download
                : R.string.feed_ad_action_landing);
            // Scene 1 shows the countdown label only when AdInfo has a positive duration and uses
            // the reward description. Scenes 2 and 3 hide the label and repeat the ad title as
            // description.
            if (scene == 1) {
              if (adInfo != null && adInfo.durationMs > 0) {
                ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
              } else {
                ttViewHolder.ad_video_time.setVisibility(View.GONE);
              }
              ttViewHolder.tv_ad_desc.setText(
                  context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
              ttViewHolder.ad_video_time.setVisibility(View.GONE);
              ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
            }
            // The container and action row always go to the SDK as click views. The title row
            // joins them only for non-type-4 ads, because for type 4 it opens a confirm dialog
            // instead. creativeViewList stays empty.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(ttViewHolder.layout_container_ad);
            List<View> creativeViewList = new ArrayList<>();
            if (ttDrawFeedAd.getInteractionType() == 4) {
              final TTDrawFeedAd drawFeedAd = ttDrawFeedAd;
              // On a type 4 ad, a title tap opens a confirm dialog built with AdInfo. Confirming
              // performs a click on the registered action row, so the SDK handles it as an
              // ordinary action-row click.
              ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                  Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                    @Override
                    public void onDownload() {
                      ttViewHolder.layoutAction.performClick();
                      if (mCustomItemClickListener != null) {
                        mCustomItemClickListener.onDownload();
                      }
                    }

                    @Override
                    public void onCancel() {
                      if (mCustomItemClickListener != null) {
                        mCustomItemClickListener.onCancel();
                      }
                    }
                  }, adInfo);

                  // The custom listener hears the title tap with the interaction type whether or
                  // not the dialog ends up shown.
                  if (mCustomItemClickListener != null) {
                    mCustomItemClickListener.onTitleClick(drawFeedAd.getInteractionType());
                  }
                  // Show the dialog only while a current activity exists and is neither destroyed
                  // nor finishing.
                  if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                    dialog.show();
                  }
                }
              });
            } else {
              clickViewList.add(ttViewHolder.layoutTitle);
            }
            clickViewList.add(ttViewHolder.layoutAction);
            ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViewList,
                creativeViewList, new TTNativeAd.AdInteractionListener() {
                  @Override
                  public void onAdClicked(View view, TTNativeAd ad) {

                  }

                  @Override
                  public void onAdCreativeClick(View view, TTNativeAd ad) {
                    // Creative clicks are reported and passed on with type 0; the onAdClicked
                    // callback above does nothing.
                    AdEventReporter.reportClick(adInfo);
                    if (interactionListener != null) {
                      interactionListener.onAdClick(view, 0);
                    }
                  }

                  @Override
                  public void onAdShow(TTNativeAd ad) {
                    if (interactionListener != null) {
                      interactionListener.onAdShow(null, 0);
                    }
                    AdEventReporter.reportExposure(adInfo);
                    AdEventReporter.reportShow(adInfo);
                    // 缓存接口
                    AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                    // The helper acts only in scene 3, which is the only scene that hid the
                    // container.
                    showAdInfoContainerDelayed(
                        ttViewHolder != null ? ttViewHolder.adInfoContainer : null);
                  }
                });
            ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
              @Override
              public void onVideoLoad(TTFeedAd ttFeedAd) {
                if (videoListener != null) {
                  videoListener.onVideoLoad();
                }
              }

              @Override
              public void onVideoError(int errorCode, int extraCode) {
                if (videoListener != null) {
                  videoListener.onVideoError(errorCode, extraCode);
                }
                // Video errors are reported under code 60009 with detail "errorCode:extraCode";
                // codes 5 and 2, for example, give "5:2".
                AdEventReporter.reportError(adInfo.slotId,
                    "tt", 60009,
                    errorCode + ":" + extraCode);
              }

              @Override
              public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                videoStartTime = System.currentTimeMillis();
                if (videoListener != null) {
                  videoListener.onVideoAdStartPlay();
                }
                // Scene 1 countdown. A fresh timer for the full durationMs replaces the shared one
                // and ticks every 1000 ms; for example, durationMs 15000 gives a 15 s timer. Each
                // tick shows millisUntilFinished / 1000, so 9,400 ms left reads "9s".
                if (scene == 1
                    && adInfo != null
                    && adInfo.durationMs > 0) {
                  if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                  }
                  countDownMillis = (long) adInfo.durationMs;
                  countDownTimer =
                      new CountDownTimer(countDownMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                          try {
                            // countDownMillis loses 1000 per tick so that a resume can restart
                            // from the time left; the catch swallows any failure while updating
                            // the label.
                            countDownMillis -= 1000;
                            if (millisUntilFinished < 0) {
                              ttViewHolder.ad_video_time.setText("0s");
                            } else {
                              ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                            }
                          } catch (Exception e) {
                          }
                          BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                        }
                      };
                  countDownTimer.start();
                }
              }

              @Override
              public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                // Reports time played since the last start or resume and then zeroes the start time.
                AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - videoStartTime);
                videoStartTime = 0;
                if (videoListener != null) {
                  videoListener.onVideoAdPaused();
                }
                // Pausing cancels the timer but keeps countDownMillis; of the three sources, only
                // the ks and gdt resume handlers start a new timer from it.
                if (countDownTimer != null) {
                  countDownTimer.cancel();
                }
              }

              @Override
              public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                // Opens a new timing stretch for the next pause report.
                videoStartTime = System.currentTimeMillis();
                if (videoListener != null) {
                  videoListener.onVideoAdContinuePlay();
                }
              }

              @Override
              public void onProgressUpdate(long current, long duration) {
                if (videoListener != null) {
                  videoListener.onProgressUpdate(current, duration);
                }
              }

              @Override
              public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                AdEventReporter.reportVideoComplete(adInfo);
                if (videoListener != null) {
                  videoListener.onVideoAdComplete();
                }
              }
            });
            // Only type 4 ads get a download listener. The flags are per listener, so start and
            // finish are each reported once even if their callbacks fire repeatedly.
            if (ttDrawFeedAd.getInteractionType() == 4) {
              ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                private boolean downloadActive;
                private boolean downloadFinished;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                    String appName) {
                  if (!downloadActive) {
                    AdEventReporter.reportDownloadStart(adInfo);
                    downloadActive = true;
                  }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                    String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                    String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                  // Finish is reported once per listener, and the ad waits for its app to be
                  // installed.
                  if (!downloadFinished) {
                    AdEventReporter.reportDownloadFinish(adInfo);
                    if (adInfo != null) {
                      TouTiaoAdLoader.addInstallListener(adInfo.packageName, adInfo);
                    }
                    downloadFinished = true;
                  }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
              });
            }
            // video_layout is emptied so that it holds only the SDK's own video view.
            ttViewHolder.video_layout.removeAllViews();
            ttViewHolder.video_layout.addView(adView);
          }
        } else {
          // Detail-card layout: the avatar and app icons, the title and description twice (on the
          // overlay and on the card), a logo appended to the description, a progress bar sized to
          // the video, and a close button on the card.
          if (ttDrawFeedAd != null) {
            Context context = AdUnionTool.getAdTool().getContext();
            ttDrawFeedAd.setCanInterruptVideoPlay(true);
            view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
            viewHolder = new DrawVideoAdViewHolder(view);
            viewHolder.video_layout.setVisibility(View.VISIBLE);
            View adView = ttDrawFeedAd.getAdView();
            ttDrawFeedAd.setCanInterruptVideoPlay(true);

            // Both icons load the SDK icon URL with Glide when one exists; otherwise both show the
            // SDK's ad logo bitmap.
            if (ttDrawFeedAd != null
                && ttDrawFeedAd.getIcon() != null
                && ttDrawFeedAd.getIcon().getImageUrl() != null) {
              Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
              Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
            } else {
              viewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
              viewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
            }

            if (ttDrawFeedAd != null
                && ttDrawFeedAd.getVideoCoverImage() != null
                && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
              Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
            }

            viewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
            viewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
            viewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
            viewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
            // The appended " ad" carries an ImageSpan over indexes 1 to 3, so the logo drawable,
            // sized 28 by 16 dp, is drawn in place of "ad", and the leading space keeps it apart
            // from the description.
            Drawable drawable = context.getResources()
                .getDrawable(R.mipmap.draw_video_ad_logo_icon);
            drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
            ImageSpan imageSpan = new ImageSpan(drawable);
            SpannableString descSpanStr = new SpannableString(" ad");
            descSpanStr.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.tv_desc.append(descSpanStr);
            viewHolder.video_layout.removeAllViews();
            viewHolder.video_layout.addView(adView);
            // Bar max in ms: getVideoDuration() is in seconds, so 15.2 becomes 15200.
            viewHolder.pb_ad.setMax((int) (ttDrawFeedAd.getVideoDuration() * 1000d));
            // Close slides the card 1000 px left over 300 ms. The end check brings the detail
            // layer back to 0 only if the card actually reached -1000, so a slide stopped short
            // leaves the detail layer where it is.
            viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                viewHolder.rl_ad_detail_card.animate()
                    .translationX(-1000f)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                      @Override
                      public void onAnimationStart(Animator animation) {

                      }

                      @Override
                      public void onAnimationEnd(Animator animation) {
                        if (viewHolder.rl_ad_detail_card.getTranslationX() == -1000f) {
                          viewHolder.ll_ad_detail.animate()
                              .translationX(0)
                              .setDuration(300)
                              .start();
                        }
                      }

                      @Override
                      public void onAnimationCancel(Animator animation) {

                      }

                      @Override
                      public void onAnimationRepeat(Animator animation) {

                      }
                    })
                    .start();
              }
            });
            viewHolder.tv_video_ad_action.setSelected(true);
            // When the SDK's button text equals the view_detail string, both action labels get a
            // trailing " >"; otherwise they show the text as is.
            if (context.getResources().getString(R.string.view_detail)
                .equals(ttDrawFeedAd.getButtonText())) {
              viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
              viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
            } else {
              viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
              viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
            }
            // The container, the card button and the overlay label are all click views; the
            // creative list stays empty.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(viewHolder.layout_container_ad);
            List<View> creativeViewList = new ArrayList<>();
            clickViewList.add(viewHolder.btn_video_ad_action);
            clickViewList.add(viewHolder.tv_video_ad_action);
            ttDrawFeedAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViewList,
                creativeViewList, new TTNativeAd.AdInteractionListener() {
                  @Override
                  public void onAdClicked(View view, TTNativeAd ad) {

                  }

                  @Override
                  public void onAdCreativeClick(View view, TTNativeAd ad) {
                    AdEventReporter.reportClick(adInfo);
                    if (interactionListener != null) {
                      interactionListener.onAdClick(view, 0);
                    }
                  }

                  @Override
                  public void onAdShow(TTNativeAd ad) {
                    if (interactionListener != null) {
                      interactionListener.onAdShow(null, 0);
                    }
                    AdEventReporter.reportExposure(adInfo);
                    AdEventReporter.reportShow(adInfo);
                    // 缓存接口
                    AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
                  }
                });
            // Same play handling as the compact layout but without a countdown: timing for pause
            // reports, forwarding to videoListener, and error and completion reports.
            ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
              @Override
              public void onVideoLoad(TTFeedAd ttFeedAd) {
                if (videoListener != null) {
                  videoListener.onVideoLoad();
                }
              }

              @Override
              public void onVideoError(int errorCode, int extraCode) {
                if (videoListener != null) {
                  videoListener.onVideoError(errorCode, extraCode);
                }
                AdEventReporter.reportError(adInfo.slotId,
                    "tt", 60009,
                    errorCode + ":" + extraCode);
              }

              @Override
              public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                videoStartTime = System.currentTimeMillis();
                if (videoListener != null) {
                  videoListener.onVideoAdStartPlay();
                }
              }

              @Override
              public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - videoStartTime);
                videoStartTime = 0;
                if (videoListener != null) {
                  videoListener.onVideoAdPaused();
                }
              }

              @Override
              public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                videoStartTime = System.currentTimeMillis();
                if (videoListener != null) {
                  videoListener.onVideoAdContinuePlay();
                }
              }

              @Override
              public void onProgressUpdate(long current, long duration) {
                if (videoListener != null) {
                  videoListener.onProgressUpdate(current, duration);
                }
              }

              @Override
              public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                AdEventReporter.reportVideoComplete(adInfo);
                if (videoListener != null) {
                  videoListener.onVideoAdComplete();
                }
              }
            });
            // A finished download is reported once and hands AdInfo's package name and AdInfo to
            // TouTiaoAdLoader.addInstallListener.
            if (ttDrawFeedAd.getInteractionType() == 4) {
              ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                private boolean downloadActive;
                private boolean downloadFinished;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                    String appName) {
                  if (!downloadActive) {
                    AdEventReporter.reportDownloadStart(adInfo);
                    downloadActive = true;
                  }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                    String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                    String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                  if (!downloadFinished) {
                    AdEventReporter.reportDownloadFinish(adInfo);
                    if (adInfo != null) {
                      TouTiaoAdLoader.addInstallListener(adInfo.packageName, adInfo);
                    }
                    downloadFinished = true;
                  }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
              });
            }
          }
        }
        // Both tt layouts are built synchronously, so success is reported at once with the
        // inflated layout (the field view, not the SDK's video view) and a size of 0 by 0.
        finalInteractionListener.onRenderSuccess(this.view, 0, 0);
        return;
      }
    }
    if ("gdt".equalsIgnoreCase(source)) {
      if (gdtAd != null) {
        // createGdtView catches its own binding exceptions, so a failure inside that block still
        // leads to onRenderSuccess here with a size of 0 by 0.
        view = createGdtView(gdtAd);
        finalInteractionListener.onRenderSuccess(view, 0, 0);
        return;
      }
    }

    // Express ads render inside the SDK: render() below starts it, and the result comes back
    // through onRenderSuccess or onRenderFail, which pass the SDK's view and size on to the
    // caller.
    if ("tt".equalsIgnoreCase(source)) {
      if (ttExpressAd != null) {
        ttExpressAd.setCanInterruptVideoPlay(true);
        ttExpressAd.setExpressInteractionListener(
            new TTNativeExpressAd.ExpressAdInteractionListener() {
              // Express clicks pass the SDK's view and click type through, whereas the draw-feed
              // paths send type 0.
              @Override
              public void onAdClicked(View view, int type) {
                if (interactionListener != null) {
                  interactionListener.onAdClick(view, type);
                }
                AdEventReporter.reportClick(adInfo);
              }

              @Override
              public void onAdShow(View view, int type) {
                if (interactionListener != null) {
                  interactionListener.onAdShow(view, type);
                }
                AdEventReporter.reportExposure(adInfo);
                AdEventReporter.reportShow(adInfo);
                // 缓存接口
                AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
              }

              @Override
              public void onRenderFail(View view, String msg, int code) {
                if (interactionListener != null) {
                  interactionListener.onRenderFail(view, msg, code);
                }
              }

              @Override
              public void onRenderSuccess(View view, float width, float height) {
                if (interactionListener != null) {
                  interactionListener.onRenderSuccess(view, width, height);
                }
              }
            });
        ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
          @Override
          public void onVideoLoad() {
            if (videoListener != null) {
              videoListener.onVideoLoad();
            }
          }

          @Override
          public void onVideoError(int errorCode, int extraCode) {
            if (videoListener != null) {
              videoListener.onVideoError(errorCode, extraCode);
            }
            AdEventReporter.reportError(adInfo.slotId,
                "tt", 60009, errorCode + ":" + extraCode);
          }

          @Override
          public void onVideoAdStartPlay() {
            videoStartTime = System.currentTimeMillis();
            if (videoListener != null) {
              videoListener.onVideoAdStartPlay();
            }
          }

          @Override
          public void onVideoAdPaused() {
            AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - videoStartTime);
            videoStartTime = 0;
            if (videoListener != null) {
              videoListener.onVideoAdPaused();
            }
          }

          @Override
          public void onVideoAdComplete() {
            AdEventReporter.reportVideoComplete(adInfo);
            if (videoListener != null) {
              videoListener.onVideoAdComplete();
            }
          }

          @Override
          public void onVideoAdContinuePlay() {
            videoStartTime = System.currentTimeMillis();
            if (videoListener != null) {
              videoListener.onVideoAdContinuePlay();
            }
          }

          @Override
          public void onProgressUpdate(long current, long duration) {
            if (videoListener != null) {
              videoListener.onProgressUpdate(current, duration);
            }
          }

          @Override
          public void onClickRetry() {

          }
        });
        // Same once-only download reporting as the draw-feed paths, applied to express ads of
        // interaction type 4.
        if (ttExpressAd.getInteractionType() == 4) {
          ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
            private boolean downloadActive;
            private boolean downloadFinished;

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                String appName) {
              if (!downloadActive) {
                AdEventReporter.reportDownloadStart(adInfo);
                downloadActive = true;
              }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
              if (!downloadFinished) {
                AdEventReporter.reportDownloadFinish(adInfo);
                if (adInfo != null) {
                  TouTiaoAdLoader.addInstallListener(adInfo.packageName, adInfo);
                }
                downloadFinished = true;
              }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
          });
        }

        ttExpressAd.render();
        return;
      }
    }

    if ("ks".equalsIgnoreCase(source)) {
      if (ksDrawAd != null) {
        // ks has no render step. Success is reported before any ks callback is wired, with the ks
        // view for the current activity, the width from getScreenWidthDp and the height from
        // UIUtils.getHeight.
        if (finalInteractionListener != null) {
          float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
          float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
          finalInteractionListener.onRenderSuccess(
              ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()),
              width,
              height);
        }
        ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
          @Override
          public void onVideoPlayStart() {
            videoStartTime = System.currentTimeMillis();
            if (videoListener != null) {
              videoListener.onVideoAdStartPlay();
            }
            BLogger.d("UAD_LOG", "onVideoPlayStart");
            // Scene 1 countdown, built the same way as in the tt compact layout but writing its
            // label into ksViewHolder.
            if (scene == 1
                && adInfo != null
                && adInfo.durationMs > 0) {
              if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
              }
              countDownMillis = (long) adInfo.durationMs;
              countDownTimer =
                  new CountDownTimer(countDownMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                      try {
                        countDownMillis -= 1000;
                        if (millisUntilFinished < 0) {
                          ksViewHolder.ad_video_time.setText("0s");
                        } else {
                          ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                        }
                      } catch (Exception e) {
                      }
                      BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                    }
                  };
              countDownTimer.start();
            }
          }

          // This callback carries no codes, so the fixed pair 403, 403 goes to videoListener, and
          // the report detail reads "403:403".
          @Override
          public void onVideoPlayError() {
            if (videoListener != null) {
              videoListener.onVideoError(403, 403);
            }
            AdEventReporter.reportError(adInfo.slotId, "ks",
                60009, 403 + ":" + 403);
          }

          // Pausing cancels the timer but keeps countDownMillis, which onVideoPlayResume restarts
          // from.
          @Override
          public void onVideoPlayPause() {
            BLogger.d("UAD_LOG", "onVideoPlayPause");
            AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - videoStartTime);
            videoStartTime = 0;
            if (videoListener != null) {
              videoListener.onVideoAdPaused();
            }
            if (countDownTimer != null) {
              countDownTimer.cancel();
            }
          }

          @Override
          public void onVideoPlayResume() {
            BLogger.d("UAD_LOG", "onVideoPlayResume");
            videoStartTime = System.currentTimeMillis();
            if (videoListener != null) {
              videoListener.onVideoAdContinuePlay();
            }
            // Resume restarts from the remaining countDownMillis. For example, a 15000 ms
            // countdown paused after six ticks has 9000 left, so a 9000 ms timer starts and its
            // ticks go on from there.
            if (scene == 1
                && adInfo != null
                && countDownMillis > 0) {
              if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
              }
              countDownTimer =
                  new CountDownTimer(countDownMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                      try {
                        countDownMillis -= 1000;
                        if (millisUntilFinished < 0) {
                          ksViewHolder.ad_video_time.setText("0s");
                        } else {
                          ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                        }
                      } catch (Exception e) {
                      }
                      BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                    }
                  };
              countDownTimer.start();
            }
          }

          @Override
          public void onVideoPlayEnd() {
            AdEventReporter.reportVideoComplete(adInfo);
            if (videoListener != null) {
              videoListener.onVideoAdComplete();
            }
          }

          @Override
          public void onAdClicked() {
            if (interactionListener != null) {
              interactionListener.onAdClick(null, 0);
            }
            AdEventReporter.reportClick(adInfo);
          }

          @Override
          public void onAdShow() {
            if (interactionListener != null) {
              interactionListener.onAdShow(null, 0);
            }
            AdEventReporter.reportExposure(adInfo);
            AdEventReporter.reportShow(adInfo);
            // 缓存接口
            AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
          }
        });
      }
    }
  }

  /**
   * Optional hooks for the title-tap confirm dialog: the tap itself, download and cancel. They are
   * read when a tap or button fires, so setting them after setInteractionListener still takes
   * effect.
   */
  private CustomItemClickListener mCustomItemClickListener;

  @Override
  public void setCustomItemClickListener(CustomItemClickListener customItemClickListener) {
    mCustomItemClickListener = customItemClickListener;
  }

  @Override
  public AdInfo getAdInfo() {
    return adInfo;
  }

  @Override
  public void setAdInfo(AdInfo adInfo) {
    this.adInfo = adInfo;
  }

  /**
   * Age in whole seconds as text; integer division truncates, so 65,400 ms gives "65".
   */
  @Override
  public String getCacheTime() {
    return "" + (System.currentTimeMillis() - createTime) / 1000;
  }

  /**
   * Only gdt ads are resumed; for every other source this call does nothing.
   */
  @Override
  public void resume() {
    if (gdtAd != null) {
      gdtAd.resume();
    }
  }

  /**
   * Starts presentation. adx posts startVideo to the main looper; tt draw-feed ads outside scenes
   * 1 to 3 run the detail entry animation; every other case returns without doing anything.
   */
  @Override
  public void render() {
    if ("adx".equalsIgnoreCase(source)) {
      if (adxDrawAd != null) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            adxDrawAd.startVideo();
          }
        });
        return;
      }
    }

    if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
      // The compact tt layouts have no detail animation.
      if (scene == 1
          || scene == 3
          || scene == 2) {
        return;
      }
      // A previous animator is cancelled first so that a second render() does not leave two
      // animations driving ll_ad_detail.
      if (animator != null) {
        animator.cancel();
        animator = null;
      }
      // The reset puts every render() in the same state, including after the close button has
      // moved the card and detail layer: the button is hidden and unselected, the card is hidden
      // and parked off-screen, and the detail layer is in place.
      viewHolder.btn_video_ad_action.setVisibility(View.GONE);
      viewHolder.rl_ad_detail_card.setVisibility(View.GONE); // 默认不显示卡片，动画结束后显示
      viewHolder.rl_ad_detail_card.setTranslationX(-1000f); // 初始位置在屏幕外
      viewHolder.rl_ad_detail_card.clearAnimation(); // 清除旧动画
      viewHolder.ll_ad_detail.setTranslationX(0); // 详情层初始位置在屏幕内
      viewHolder.ll_ad_detail.clearAnimation(); // 清除旧动画
      viewHolder.btn_video_ad_action.setSelected(false);
      // The animator comes from draw_video_detail_anim and targets ll_ad_detail; only when it ends
      // is the card revealed.
      animator =
          AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(),
              R.animator.draw_video_detail_anim);
      animator.setTarget(viewHolder.ll_ad_detail);
      animator.addListener(
          new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
              //使得行动按钮3s后再显示
              handler
                  .postDelayed(
                      new Runnable() {
                        @Override
                        public void run() {
                          viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                        }
                      },
                      3000);
              // Second step: 5000 ms after the animation starts, 2 s after the button appears, the
              // button is selected. Both runnables go through handler, so release() can remove
              // them while they are pending.
              handler
                  .postDelayed(
                      new Runnable() {
                        @Override
                        public void run() {
                          viewHolder.btn_video_ad_action.setSelected(true);
                        }
                      },
                      5000);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
              // The card becomes visible only after the detail animation ends, then slides from
              // -1000 to 0 over 300 ms.
              viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
              viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
          });
      animator.start();
      return;
    }
  }

  // Slides the ad info container in from the bottom a while after exposure (scene 3 only)
  private void showAdInfoContainerDelayed(RelativeLayout adInfoLayout) {
    // A null container, such as when no holder exists, does nothing.
    if (adInfoLayout == null) {
      return;
    }
    try {
      // Only scene 3 acts. 3000 ms after the call the animation is built; 500 ms later the
      // container is shown and slides up from one own height below into place over 400 ms, so it
      // settles about 3.9 s after exposure.
      if (scene == 3) {
        // These delays use the view's own postDelayed rather than handler, so release() does not
        // remove them.
        adInfoLayout.postDelayed(new Runnable() {
          @Override
          public void run() {

            if (adInfoLayout != null) {
              final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                  Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
              translateAnimation.setDuration(400);
              adInfoLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                  adInfoLayout.setVisibility(View.VISIBLE);
                  adInfoLayout.startAnimation(translateAnimation);
                }
              }, 500);
            }
          }
        }, 3000);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Inflates the gdt layout and fills it by scene, binds click and custom views and, for video,
   * the media view to the ad, then hooks exposure, click, error and status events. Returns null
   * only for a null ad.
   */
  private View createGdtView(NativeUnifiedADData data) {
    if (data == null) {
      return null;
    }
    Context context = AdUnionTool.getAdTool().getContext();

    View view =
        LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
    gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
    try {
      // Scene 3 hides the container for the delayed slide-in. Scene 1 shows it, with the countdown
      // label only when durationMs is positive, and uses the reward description. Other scenes use
      // the ad title as description.
      if (scene == 3) {
        gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
      }
      String title = "";
      if (scene == 1) {
        gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
        if (adInfo != null && adInfo.durationMs > 0) {
          gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
        } else {
          gdtViewHolder.ad_video_time.setVisibility(View.GONE);
        }
        title =
            context.getResources().getString(R.string.ad_draw_reward_desc);
      } else {
        gdtViewHolder.ad_video_time.setVisibility(View.GONE);
        title = data.getTitle();
      }
      gdtViewHolder.tv_ad_desc.setText(title);
      List<View> clickViews = new ArrayList<>();
      List<View> customViews = new ArrayList<>();
      // Scene 0 uses the detail card instead of the info container. The app name comes from
      // getAppMiitInfo() and falls back to AdInfo.appName when empty; the icon is a custom view
      // and only the card's action label is a click view.
      if (scene == 0) {
        gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
        gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
        String appName = "";
        if (data.getAppMiitInfo() != null) {
          appName = data.getAppMiitInfo().getAppName();
        }
        if (TextUtils.isEmpty(appName)) {
          if (adInfo != null) {
            appName = adInfo.appName;
          }
        }

        gdtViewHolder.tv_app_name.setText(appName);
        gdtViewHolder.tv_app_desc.setText(data.getTitle());

        gdtViewHolder.tv_video_ad_action.setText(
            data.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

        customViews.add(gdtViewHolder.iv_app_icon);

        clickViews.add(gdtViewHolder.tv_video_ad_action);
        Glide.with(context).load(data.getIconUrl()).into(gdtViewHolder.iv_app_icon);
        // Close only hides the card, with no animation, unlike the tt detail layout.
        gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
          }
        });
      } else {
        // Other scenes fill the title and action rows. The icon URL is copied into AdInfo, which
        // the confirm dialog below also receives.
        gdtViewHolder.ad_title.setText(data.getTitle());
        gdtViewHolder.ad_action.setText(
            data.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
        this.adInfo.iconUrl = data.getIconUrl();
        // Non-app ads register the title row as a custom view. App ads instead open the confirm
        // dialog, whose download button performs a click on the action row.
        if (!data.isAppAd()) {
          customViews.add(gdtViewHolder.layoutTitle);
        } else {
          gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                @Override
                public void onDownload() {
                  gdtViewHolder.layoutAction.performClick();
                  if (mCustomItemClickListener != null) {
                    mCustomItemClickListener.onDownload();
                  }
                }

                @Override
                public void onCancel() {
                  if (mCustomItemClickListener != null) {
                    mCustomItemClickListener.onCancel();
                  }
                }
              }, adInfo);

              // The custom listener gets the ad's pattern type here, whereas the tt path passes
              // its interaction type.
              if (mCustomItemClickListener != null) {
                mCustomItemClickListener.onTitleClick(data.getAdPatternType());
              }
              if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                dialog.show();
              }
            }
          });
        }
        // The action row is a click view in every scene except 0.
        clickViews.add(gdtViewHolder.layoutAction);
      }
      // Binds the container with the collected views; any exception in this setup is caught, so
      // the inflated view is still returned.
      data.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViews, customViews);
    } catch (Exception e) {
      new StringBuilder()
          .append("gdtAdViewHolder.exception=")
          .append(e.getMessage());
    }
    // Pattern type 2 binds its video into video_layout with the options below; other types get no
    // media view and so none of the playback callbacks.
    if (data.getAdPatternType() == 2) {
      // 视频广告
      VideoOption option =
          new VideoOption.Builder()
              .setAutoPlayPolicy(1)
              .setAutoPlayMuted(false) // 播放时是否静音
              .setDetailPageMuted(true) // 进入详情页时是否静音
              .setNeedProgressBar(false) // 是否需要自带的进度条
              .build();
      data.bindMediaView(
          gdtViewHolder.video_layout,
          option,
          new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoReady() {
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
              if (videoListener != null) {
                videoListener.onVideoLoad();
              }
            }

            @Override
            public void onVideoStart() {
              videoStartTime = System.currentTimeMillis();
              if (videoListener != null) {
                videoListener.onVideoAdStartPlay();
              }
              // Scene 1 countdown, built as in the other sources and written into gdtViewHolder.
              if (scene == 1
                  && adInfo != null
                  && adInfo.durationMs > 0) {
                if (countDownTimer != null) {
                  countDownTimer.cancel();
                  countDownTimer = null;
                }
                countDownMillis = (long) adInfo.durationMs;
                BLogger.d("UAD_LOG", "onVideoStart");
                countDownTimer =
                    new CountDownTimer(countDownMillis, 1000) {
                      @Override
                      public void onTick(long millisUntilFinished) {
                        try {
                          countDownMillis -= 1000;
                          if (millisUntilFinished < 0) {
                            gdtViewHolder.ad_video_time.setText("0s");
                          } else {
                            gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                          }
                        } catch (Exception e) {
                        }
                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                      }

                      @Override
                      public void onFinish() {
                      }
                    };
                countDownTimer.start();
              }
            }

            @Override
            public void onVideoPause() {
              AdEventReporter.reportVideoPause(adInfo, System.currentTimeMillis() - videoStartTime);
              videoStartTime = 0;
              if (videoListener != null) {
                videoListener.onVideoAdPaused();
              }
              BLogger.d("UAD_LOG", "onVideoPause");
              if (countDownTimer != null) {
                countDownTimer.cancel();
              }
            }

            @Override
            public void onVideoCompleted() {
              AdEventReporter.reportVideoComplete(adInfo);
              if (videoListener != null) {
                videoListener.onVideoAdComplete();
              }
              // Completion sets the label to "0s" directly; the timer's onFinish leaves the label
              // as it is.
              if (gdtViewHolder.ad_video_time != null) {
                gdtViewHolder.ad_video_time.setText("0s");
              }
            }

            @Override
            public void onVideoError(AdError adError) {
              if (videoListener != null) {
                // The one error code fills both code arguments; the report detail is
                // "code:message".
                videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
              }
              AdEventReporter.reportError(adInfo.slotId,
                  "gdt", 60009,
                  adError.getErrorCode() + ":" + adError.getErrorMsg());
            }

            @Override
            public void onVideoResume() {
              videoStartTime = System.currentTimeMillis();
              if (videoListener != null) {
                videoListener.onVideoAdContinuePlay();
              }
              BLogger.d("UAD_LOG", "onVideoResume");
              // Unlike ks, this checks countDownMillis rather than the scene. Only the scene 1
              // start path sets countDownMillis, so in other scenes it stays 0 and no timer
              // starts.
              if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
              }
              if (countDownMillis > 0) {
                countDownTimer =
                    new CountDownTimer(countDownMillis, 1000) {
                      @Override
                      public void onTick(long millisUntilFinished) {
                        try {
                          countDownMillis -= 1000;
                          if (millisUntilFinished < 0) {
                            gdtViewHolder.ad_video_time.setText("0s");
                          } else {
                            gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                          }
                        } catch (Exception e) {
                        }
                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                      }

                      @Override
                      public void onFinish() {
                      }
                    };
                countDownTimer.start();
              }
            }

            @Override
            public void onVideoStop() {
            }

            @Override
            public void onVideoClicked() {
            }
          });
    }

    // Exposure runs the usual exposure steps and then the delayed slide-in, which acts only in
    // scene 3.
    data.setNativeAdEventListener(new NativeADEventListener() {
      @Override
      public void onADExposed() {
        if (interactionListener != null) {
          interactionListener.onAdShow(null, 0);
        }
        AdEventReporter.reportExposure(adInfo);
        AdEventReporter.reportShow(adInfo);
        // 缓存接口
        AdCacheStore.getInstance().preloadDrawAdWf(adSlot);
        showAdInfoContainerDelayed(
            gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null);
      }

      @Override
      public void onADClicked() {
        if (interactionListener != null) {
          interactionListener.onAdClick(null, 0);
        }
        AdEventReporter.reportClick(adInfo);
      }

      // Ad errors reach the caller as render failures with a null view.
      @Override
      public void onADError(AdError adError) {
        if (interactionListener != null) {
          interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
        }
      }

      // For app ads, both action labels are relabelled from the app status on every change; case 4
      // shows getProgress() followed by a percent sign. Non-app ads reset only ad_action to the
      // landing label.
      @Override
      public void onADStatusChanged() {
        try {
          if (data.isAppAd()) {
            switch (data.getAppStatus()) {
              case 0: // 应用未安装
              case 32:
                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                break;
              case 1: // 应用安装完成
                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                break;
              case 16:
                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                break;
              case 4: //下载中
                gdtViewHolder.ad_action.setText("下载" + data.getProgress() + "%");
                gdtViewHolder.tv_video_ad_action.setText("下载" + data.getProgress() + "%");
                break;
              case 8:
                gdtViewHolder.ad_action.setText("安装");
                gdtViewHolder.tv_video_ad_action.setText("安装");
                break;
              default:
                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
            }
          } else {
            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
          }
        } catch (Exception e) {
        }
      }
    });
    return view;
  }

  @Override
  public void setVideoListener(VideoListener videoListener) {
    this.videoListener = videoListener;
  }

  /**
   * Destroys the gdt and tt draw-feed ads but keeps all references, timers and listeners;
   * release() destroys the adx and express ads and clears the rest.
   */
  @Override
  public void destroy() {
    if (gdtAd != null) {
      gdtAd.destroy();
    }
    if (ttDrawFeedAd != null) {
      ttDrawFeedAd.destroy();
    }
  }

  /**
   * Destroys the adx and express ads, drops references and listeners, and cancels the animator
   * (without its end action), its delayed steps and the shared timer. After this, callbacks find
   * null listeners and skip them.
   */
  @Override
  public void release() {
    if (adxDrawAd != null) {
      adxDrawAd.destroy();
      adxDrawAd = null;
    }
    // The tt draw-feed and ks references are only dropped here; destroy() is what calls destroy on
    // the draw-feed ad.
    if (ttDrawFeedAd != null) {
      ttDrawFeedAd = null;
    }
    if (ttExpressAd != null) {
      ttExpressAd.destroy();
    }
    if (ksDrawAd != null) {
      ksDrawAd = null;
    }
    // Clearing view makes getDrawView() return null for tt draw-feed and gdt ads from now on.
    viewHolder = null;
    gdtViewHolder = null;
    view = null;
    if (animator != null) {
      animator.removeAllListeners();
      animator.cancel();
      animator = null;
    }
    handler.removeCallbacksAndMessages(null);

    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }

    interactionListener = null;
    videoListener = null;
    mCustomItemClickListener = null;
  }
}
