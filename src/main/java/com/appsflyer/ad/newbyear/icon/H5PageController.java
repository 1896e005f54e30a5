/*
 * Owns one full-screen H5PageView that it adds to an activity's content, and relays the view's
 * listener events to a single H5PageCallback. Reward events are forwarded only while a callback is
 * set, so events that arrive before setCallback are dropped. A close from the view, or a call to
 * recycle(), runs remove(), which tears the view down and then fires onClosed once; after that,
 * show and hide do nothing.
 */
package com.appsflyer.ad.newbyear.icon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class H5PageController {
    private H5PageView pageView;
    private H5PageCallback callback;

    public H5PageController(Activity activity, IconConfig iconConfig) {
        if (pageView == null) {
            pageView = new H5PageView(activity, iconConfig);
            pageView.setH5Listener(new H5PageView.H5Listener() {
                @Override
                public void onReward() {
                    H5PageController.this.onReward();
                }

                @Override
                public void onRewardClick() {
                    H5PageController.this.onRewardClick();
                }

                @Override
                public void onClose() {
                    H5PageController.this.remove();
                }
            });
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The page is attached here with MATCH_PARENT in both directions, so it covers the
            // content area before show() is ever called.
            activity.addContentView(pageView, lp);
        }
    }

    public void setCallback(H5PageCallback callback) {
        this.callback = callback;
    }

    public void recycle() {
        remove();
    }

    public void show() {
        if (pageView != null) {
            pageView.setVisibility(View.VISIBLE);
            // Each show restarts the countdown and each hide cancels it, so a hidden page leaves
            // no countdown running.
            pageView.resetCountdown();
        }
    }

    public void hide() {
        if (pageView != null) {
            pageView.setVisibility(View.INVISIBLE);
            pageView.cancelCountdown();
        }
    }

    private void remove() {
        if (pageView != null) {
            try {
                if (pageView.getParent() != null) {
                    ((ViewGroup)pageView.getParent()).removeView(pageView);
                }
                pageView.cancelCountdown();
                pageView.destroyWebView();
                // Clearing the listener stops a late event from the torn-down view from reaching
                // this controller.
                pageView.listener = null;
                pageView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs outside the try, so the callback is still notified if teardown throws, and
        // nulling it means onClosed fires at most once.
        if (callback != null) {
            callback.onClosed();
            callback = null;
        }
    }

    private void onReward() {
        if (callback != null) {
            callback.onReward();
        }
    }

    private void onRewardClick() {
        if (callback != null) {
            callback.onRewardClick();
        }
    }

    public interface H5PageCallback {
        void onClosed();

        void onRewardClick();

        void onReward();
    }
}
