// Stand-in for the Kuaishou (KS) SDK's AdExposureFailedReason: the winner's eCPM in a loss notice.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
