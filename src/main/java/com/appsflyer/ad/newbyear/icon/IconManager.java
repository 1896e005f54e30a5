/*
 * Places a clickable Icon on a transparent full-screen FrameLayout layered over an activity's
 * content. show() builds the container and the icon lazily, moves them on later calls, and
 * rebuilds everything when the activity changes or is finishing. The first attach of an icon
 * records a show with the frequency limiter and reports an impression to AdManager. A click picks
 * an action by config.type: it opens a URL, opens a store/web link, or opens an H5PageController
 * page, and then reports the click. removeViews() tears down the icon, then the container, then
 * any H5 page.
 */
package com.appsflyer.ad.newbyear.icon;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import app.util2.AppHelper;
import ads.util.XorCodec;

public class IconManager {
    /**
     * The activity the views were last attached to; show() compares it with the incoming activity
     * to detect a switch.
     */
    private Activity activity;
    FrameLayout container;
    Icon iconView;
    IconConfig config;
    ShowFrequencyLimiter frequencyLimiter;
    private final String TAG = XorCodec.xorToString(new byte[]{}, "");

    H5PageController pageController;

    public void show(Activity activity, int width, int height, int x, int y) {
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + width + XorCodec.xorToString(new byte[]{}, "") + height + XorCodec.xorToString(new byte[]{}, "") + x + XorCodec.xorToString(new byte[]{}, "") + y);
        // Views that belong to another activity, or to one that is finishing, are removed.
        // removeViews nulls iconView and container, so the lazy-creation checks below run again
        // against the new activity.
        if (this.activity != null && (this.activity != activity || this.activity.isFinishing())) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            removeViews();
        }
        this.activity = activity;
        if (container == null) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            try {
                container = new FrameLayout(this.activity);
                container.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // If this throws, container stays null, and the addView call below then fails
                // inside its own catch, so no icon is attached.
                this.activity.addContentView(container, lp);
            } catch (Exception e) {
                Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                e.printStackTrace();
            }
        }

        if (iconView == null) {
            iconView = new Icon(activity, config, width, height);
        }
        // An icon that is already attached is only moved by later calls; the width and height
        // passed to them are not applied.
        if (iconView.getParent() != null) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            iconView.setX(x);
            iconView.setY(y);
        } else {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            try {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                iconView.setX(x);
                iconView.setY(y);
                container.addView(iconView, lp);
                // Only this attach path reports, so repeated show() calls that only reposition the
                // icon count as a single show and a single impression.
                onIconShown();
            } catch (Exception e) {
                Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        // The listener is replaced on every call, which keeps exactly one click handler bound to
        // this manager.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick();
            }
        });
    }

    public void removeViews() {
        if (iconView != null) {
            try {
                if (iconView.getParent() != null) {
                    ((ViewGroup)iconView.getParent()).removeView(iconView);
                }
                iconView = null;
            } catch (Exception e)  {
                Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        if (container != null) {
            try {
                if (container.getParent() != null) {
                    ((ViewGroup)container.getParent()).removeView(container);
                }
                container = null;
            } catch (Exception e)  {
                Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                e.printStackTrace();
            }
        }
        // Recycling the page fires its onClosed callback, which reports a close through
        // onPageDismissed.
        recycleH5Page();
    }

    public void recycleH5Page() {
        if (pageController != null) {
            pageController.recycle();
            pageController = null;
        }
    }

    public void showH5Page() {
        if (pageController != null) {
            pageController.show();
        }
    }

    public void hideH5Page() {
        if (pageController != null) {
            pageController.hide();
        }
    }

    public void onIconShown() {
        if (frequencyLimiter != null) {
            frequencyLimiter.recordShow();
        }
        AdManager.getInstance().reportImpression(this);
    }

    public void onIconClick() {
        // config is passed to Icon at creation and must be assigned before clicks are handled.
        // Without it, or without a live activity, the click is ignored and not reported.
        if (config == null) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        if (activity == null || activity.isFinishing()) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }

        // Each branch compares config.type with a fixed constant. A type that matches none still
        // reaches reportClick below. This first branch opens config.url when it is non-empty.
        if (TextUtils.equals(config.type, XorCodec.xorToString(new byte[]{}, ""))) {
            if (!TextUtils.isEmpty(config.url)) {
                AppHelper.openUrl(activity, config.url);
            }
        } else if (TextUtils.equals(config.type, XorCodec.xorToString(new byte[]{}, ""))) {
            if (!TextUtils.isEmpty(config.deepLink)) {
                // deepLink is required here; config.url is passed along with it to
                // AppHelper.openMarketOrWeb.
                AppHelper.openMarketOrWeb(activity, config.deepLink, config.url);
            }
        } else if (TextUtils.equals(config.type, XorCodec.xorToString(new byte[]{}, ""))) {
            // The page is built on the first click and shown again on later clicks. onClosed
            // clears pageController, so the next click after a close builds a fresh page.
            if (pageController == null) {
                pageController = new H5PageController(activity, config);
                pageController.setCallback(new H5PageController.H5PageCallback() {
                    @Override
                    public void onReward() {
                        onRewardEarned();
                    }

                    @Override
                    public void onRewardClick() {
                    }

                    @Override
                    public void onClosed() {
                        onPageDismissed();
                        pageController = null;
                    }
                });
            } else {
                pageController.show();
            }
        }
        // Reached by every click that passes the guards above, even when the chosen branch opened
        // nothing because its link was empty.
        AdManager.getInstance().reportClick(this);
    }

    public void onRewardEarned() {
        AdManager.getInstance().reportReward(this);
    }

    public void onPageDismissed() {
        AdManager.getInstance().reportClose(this);
    }
}
