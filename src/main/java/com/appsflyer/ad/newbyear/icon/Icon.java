/*
 * Shows an ad icon that Glide loads from iconUrl, with an optional single-line black title aligned
 * to the bottom of the image. The width and height passed in decide how the image is centered and,
 * for a box taller than it is wide, how far the title is lifted.
 */
package com.appsflyer.ad.newbyear.icon;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ads.util.XorCodec;

public class Icon extends RelativeLayout {
    private IconConfig adInfo;
    private int width;
    private int height;

    /**
     * Builds no children, and adInfo stays null.
     */
    public Icon(Context context) {
        super(context);
    }

    /**
     * width and height are only compared and used for the title margin; they are never applied as
     * this view's size.
     */
    public Icon(Context context, IconConfig config, int width, int height) {
        super(context);
        this.adInfo = config;
        this.width = width;
        this.height = height;
        buildViews(context);
    }

    private void buildViews(Context context) {
        if (adInfo != null) {
            LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The image fills the parent in every case, and the centering rule follows the box
            // shape: a wider box centers horizontally, a taller box vertically, and a square box
            // on both axes.
            if (width > height) {
                imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if(width < height) {
                imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            ImageView iconImage = new ImageView(context);
            // The image needs an id so the title can align to its bottom edge.
            iconImage.setId(View.generateViewId());
            // Without an iconUrl, the ImageView is still added but stays empty.
            if (!TextUtils.isEmpty(adInfo.iconUrl)) {
                Glide.with(context).load(adInfo.iconUrl).into(iconImage);
            }
            addView(iconImage, imgParams);

            if (!TextUtils.isEmpty(adInfo.title)) {
                LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, iconImage.getId());
                titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Lifts the title by half the surplus height, so it lines up with the bottom of a
                // width-sized square centered vertically; width 100 and height 160 give a margin
                // of 30.
                if(width < height) {
                    titleParams.bottomMargin = (height - width) / 2;
                }
                TextView titleName = new TextView(context);
                titleName.setSingleLine(true);
                // TruncateAt.valueOf throws IllegalArgumentException when the string matches no
                // enum constant name.
                titleName.setEllipsize(TextUtils.TruncateAt.valueOf(XorCodec.xorToString(new byte[]{}, "")));
                titleName.setTextColor(Color.BLACK);
                titleName.setText(adInfo.title);
                addView(titleName, titleParams);
            }
        }
    }
}
