// Stand-in helper for the Kuaishou (KS) SDK stand-ins: test hooks (failing pos ids, fill price), main-looper posting, plain ad views, and the base of the ads.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashSet;
import java.util.Set;

public final class KsStandIn {
    /** Error code of a load that finds no ad. */
    public static final int NO_FILL = 40003;

    private static final Set<Long> failingPosIds = new HashSet<Long>();
    private static int fillPrice = 0;

    private KsStandIn() {
    }

    /** Loads for this pos id fail from now on (until reset). */
    public static void failPosId(long posId) {
        failingPosIds.add(posId);
    }

    /** eCPM (in fen) given to the ads of later fills. */
    public static void setFillPrice(int ecpm) {
        fillPrice = ecpm;
    }

    public static void reset() {
        failingPosIds.clear();
        fillPrice = 0;
    }

    /** A pos id of 0 or less is the empty one (the loaders send 0 or -1 for a missing unit id). */
    static boolean fills(long posId) {
        return posId > 0 && !failingPosIds.contains(posId);
    }

    static String noFillMessage(long posId) {
        return "no ad for pos id " + posId;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A plain view standing for an ad's creative; width and height in px or a LayoutParams constant. */
    static TextView newAdView(Context context, String label, int width, int height) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    /** Runs the show sequence (posted) once the view is first attached to a window. */
    static void onFirstAttach(View view, final Runnable showSequence) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(showSequence);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Base of the ad stand-ins: keeps the scene and eCPM, validity, and the bidding notices. */
    public abstract static class Ad {
        final KsScene scene;
        final int ecpm;
        boolean shown;
        /** The bidding notices the ad was given, for a test to read. */
        public long bidEcpm;
        public long lossBidEcpm;
        private int exposureFailedStatus;
        public AdExposureFailedReason exposureFailedReason;

        Ad(KsScene scene) {
            this.scene = scene;
            // The eCPM is the fill price a test set before creation, not a price from a server bid
            // as in the Kuaishou SDK.
            this.ecpm = fillPrice;
        }

        public long getPosId() {
            return scene.getPosId();
        }

        /** True until the ad has been shown. */
        public boolean isAdEnable() {
            return !shown;
        }

        public int getECPM() {
            return ecpm;
        }

        /** Win notice: this ad's bid and the next highest price. */
        public void setBidEcpm(long bidEcpm, long lossBidEcpm) {
            // Only records the win notice for tests to read; the Kuaishou SDK sends it on to its
            // servers.
            this.bidEcpm = bidEcpm;
            this.lossBidEcpm = lossBidEcpm;
        }

        /** Loss notice: status and the winner's eCPM. */
        public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
            // Only recorded here, not reported onward as the Kuaishou SDK does.
            this.exposureFailedStatus = status;
            this.exposureFailedReason = reason;
        }

        public int getExposureFailedStatus() {
            return exposureFailedStatus;
        }
    }
}
