/*
 * Holds only the countdown TextView; nothing here sets it, so it stays null until a caller assigns
 * it.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * The countdown view of a Kuaishou draw video. Kuaishou draws its own view (KsDrawAd.getDrawView),
 * so there is no layout of ours to look it up in.
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
