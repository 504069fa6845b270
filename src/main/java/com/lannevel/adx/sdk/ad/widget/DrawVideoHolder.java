/*
 * Looks up every view of the draw video ad layout once, so binding code reads fields instead of
 * repeating findViewById. The fields fall into three groups: the player, the bottom panel shown
 * first, and the detail panel with its own icon, title, description and action button. The end
 * cover and the play button complete the set.
 */
package com.lannevel.adx.sdk.ad.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;

/**
 * The views of R.layout.ad_draw_video: the player, the bottom slide panel (icon, title,
 * description, action button, open-detail button), the detail panel, the end cover and the play
 * button.
 */
public final class DrawVideoHolder {

    public final DrawVideoPlayer videoPlayer;
    public final View slidePanel;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView actionButton;
    public final View openDetailButton;
    public final View detailPanel;
    /**
     * Despite its name, bound to the detail panel's icon id.
     */
    public final ImageView bottomIconView;
    public final TextView detailTitleView;
    public final TextView detailDescriptionView;
    public final TextView detailActionButton;
    public final View endCover;
    public final View playButton;

    /**
     * root must be inflated from the draw video layout; an id missing from it leaves its field
     * null.
     */
    public DrawVideoHolder(View root) {
        videoPlayer = root.findViewById(R.id.draw_video_player);
        slidePanel = root.findViewById(R.id.draw_video_slide_panel);
        iconView = root.findViewById(R.id.draw_video_icon);
        titleView = root.findViewById(R.id.draw_video_title);
        descriptionView = root.findViewById(R.id.draw_video_description);
        actionButton = root.findViewById(R.id.draw_video_action_button);
        openDetailButton = root.findViewById(R.id.draw_video_open_detail);
        detailPanel = root.findViewById(R.id.draw_video_detail_panel);
        bottomIconView = root.findViewById(R.id.draw_video_detail_icon);
        detailTitleView = root.findViewById(R.id.draw_video_detail_title);
        detailDescriptionView = root.findViewById(R.id.draw_video_detail_description);
        detailActionButton = root.findViewById(R.id.draw_video_detail_action_button);
        endCover = root.findViewById(R.id.draw_video_end_cover);
        playButton = root.findViewById(R.id.draw_video_play_button);
    }
}
