/*
 * Builds a full-screen vertical panel: a colored header with a close button and title, an optional
 * countdown strip with a progress bar, and a WebView below that loads the ad's url. Back presses
 * first step through WebView history and report close only when no history is left; links with
 * certain prefixes are handed to another app through an Intent. When the strip exists, a
 * CountDownTimer fills the bar, and on finish it reports a reward and arms the strip so a tap
 * reports a reward click. Owners receive all events through H5Listener, and cancelCountdown and
 * destroyWebView release the timer and the WebView.
 */
package com.appsflyer.ad.newbyear.icon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.android.game.R;

import ads.util.XorCodec;

public class H5PageView extends LinearLayout {
    private WebView webView;
    /**
     * Package-visible as well as settable through setH5Listener; each notify method null-checks
     * it, so events fired before it is set are lost.
     */
    H5Listener listener;
    private IconConfig adInfo;
    private TextView countdownText;
    private ProgressBar progressBar;
    /**
     * Set by startCountdown, and it stays non-null after the timer finishes until cancelCountdown
     * clears it.
     */
    private CountDownTimer countdownTimer;
    /**
     * Becomes true only in onFinish and gates the strip's click handler; resetCountdown sets it
     * back to false.
     */
    private boolean rewardReady = false;

    /**
     * Leaves adInfo null and builds no children.
     */
    public H5PageView(Context context) {
        super(context);
    }

    /**
     * config must be non-null, because init and buildLayout dereference it right away.
     */
    public H5PageView(Context context, IconConfig config) {
        super(context);
        this.adInfo = config;
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // The header is added first, so it sits above the WebView, which then takes the remaining
        // height.
        buildLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        webView = new WebView(context);
        addView(webView, params);

        // 配置WebView
        webView.setWebViewClient(new WebViewClient() {
            // This WebResourceRequest overload exists only from API 21, which is why it is
            // annotated.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    // 符合前缀的链接交给外部应用打开
                    if (!TextUtils.isEmpty(url) &&
                            (url.startsWith(XorCodec.xorToString(new byte[]{}, "")) ||
                            url.startsWith(XorCodec.xorToString(new byte[]{}, "")) ||
                                    url.startsWith(XorCodec.xorToString(new byte[]{}, "")))) {
                        Intent intent = new Intent(XorCodec.xorToString(new byte[]{}, ""));
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Loading starts inside the constructor, before the view is attached to any window.
        webView.loadUrl(adInfo.url);

        // 添加返回键监听
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        notifyClose();
                    }
                }
                return false;
            }
        });
    }

    /**
     * The header is 63 dp tall, or 153 dp when imageUrl equals a specific value; that same check
     * adds the countdown strip 60 dp below the header's top.
     */
    private void buildLayout(Context context) {
        int height = toPx(context, 63);
        if (TextUtils.equals(adInfo.imageUrl, XorCodec.xorToString(new byte[]{}, ""))){
            height = toPx(context, 153);
        }
        LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        RelativeLayout back = new RelativeLayout(context);
        back.setBackgroundColor(Color.parseColor(XorCodec.xorToString(new byte[]{}, "")));
        addView(back, backLayoutParams);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeParams.leftMargin = toPx(context, 10);
        closeParams.topMargin = toPx(context, 10);
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.ttilectop1);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClose();
            }
        });
        back.addView(close, closeParams);


        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = toPx(context, 15);
        TextView title = new TextView(context);
        title.setText(XorCodec.xorToString(new byte[]{}, ""));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        back.addView(title, titleParams);

        if (TextUtils.equals(adInfo.imageUrl, XorCodec.xorToString(new byte[]{}, ""))){
            RelativeLayout.LayoutParams progressP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressP.topMargin = toPx(context, 60);
            ConstraintLayout progressContainer = new ConstraintLayout(context);
            back.addView(progressContainer, progressP);

            // Taps anywhere on the strip are ignored until the countdown has finished.
            progressContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardReady) {
                        notifyClick();
                    }
                }
            });

            // 添加 rightImage
            ConstraintLayout.LayoutParams rightImageParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rightImageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            rightImageParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            rightImageParams.rightMargin = toPx(context, 10);
            ImageView rightImage = new ImageView(context);
            rightImage.setId(View.generateViewId());
            rightImage.setImageResource(R.drawable.ttilectop3);
            progressContainer.addView(rightImage, rightImageParams);

            // 添加 ProgressBar
            ConstraintLayout.LayoutParams progressParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, // 宽度由约束决定
                    toPx(context, 15));
            // The bar stretches from a 40 dp left margin up to the right image and is vertically
            // centered on that image.
            progressParams.leftMargin = toPx(context, 40);
            progressParams.rightMargin = toPx(context, 10);
            progressParams.topToTop = rightImage.getId();
            progressParams.bottomToBottom = rightImage.getId();
            progressParams.rightToLeft = rightImage.getId();
            progressParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

            // The max is in milliseconds, so onTick can set progress directly; countdownSeconds 15
            // gives a max of 15000. With no positive countdown, the bar keeps ProgressBar's
            // default max of 100 and no timer runs.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            if (adInfo.countdownSeconds > 0) {
                progressBar.setMax((int) (adInfo.countdownSeconds * 1000));
            }
            progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ttilecprogress1, null));
            progressContainer.addView(progressBar, progressParams);

            // 添加 countdownText
            ConstraintLayout.LayoutParams countdownParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            countdownParams.leftToLeft = progressBar.getId();
            countdownParams.rightToRight = progressBar.getId();
            countdownParams.topToBottom = progressBar.getId();
            countdownParams.topMargin = toPx(context, 10);

            countdownText = new TextView(context);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            countdownText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            countdownText.setTextColor(Color.WHITE);
            // The label is a prefix, the configured seconds and a suffix; it is not updated on
            // each tick, only replaced when the countdown finishes.
            countdownText.setText(XorCodec.xorToString(new byte[]{}, "") + adInfo.countdownSeconds + XorCodec.xorToString(new byte[]{}, ""));
            progressContainer.addView(countdownText, countdownParams);

            // The countdown starts while the view is being constructed, not when it becomes
            // visible.
            startCountdown();
        }
    }

    /**
     * Rounds dp to the nearest pixel; 63 dp at density 2.75 gives 63 * 2.75 + 0.5 = 173.75,
     * truncated to 173.
     */
    private int toPx(Context context, int valueDp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (valueDp * scale + 0.5f);
    }

    /**
     * Clears the reward flag and stops any running timer before restoring the label and starting
     * again, so only one timer drives the bar. Bar progress is not reset here; the first tick
     * overwrites it.
     */
    public void resetCountdown() {
        rewardReady = false;
        cancelCountdown();
        if (countdownText != null) {
            countdownText.setText(XorCodec.xorToString(new byte[]{}, "") + adInfo.countdownSeconds + XorCodec.xorToString(new byte[]{}, ""));
        }
        startCountdown();
    }

    /**
     * Returns early when countdownSeconds is zero or negative, including the -1 default, so
     * rewardReady never becomes true and the strip stays inert.
     */
    private void startCountdown() {
        if (adInfo.countdownSeconds <= 0) return;

        // Ticks every 50 ms, and progress is the elapsed milliseconds; with 10 s in total and 7400
        // ms left, progress is 2600 of 10000.
        countdownTimer = new CountDownTimer(adInfo.countdownSeconds * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                int progress = (int) (adInfo.countdownSeconds * 1000 - millisUntilFinished);
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onFinish() {
                if (countdownText != null) {
                    countdownText.setText(XorCodec.xorToString(new byte[]{}, ""));
                }
                // Fills the bar completely because the last tick can land short of the max, then
                // sets rewardReady before reporting the reward.
                if (progressBar != null) {
                    progressBar.setProgress(progressBar.getMax());
                }
                rewardReady = true;
                onReward();
            }
        }.start();
    }

    public void setH5Listener(H5Listener listener) {
        this.listener = listener;
    }

    private void onReward() {
        if (listener != null) {
            listener.onReward();
        }
    }
    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }
    private void notifyClick() {
        if (listener != null) {
            listener.onRewardClick();
        }
    }
    /**
     * A second call finds the field null and does nothing; rewardReady is left unchanged.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
    /**
     * Removes the WebView from this layout before destroying it; the countdown is left for
     * cancelCountdown to stop.
     */
    public void destroyWebView() {
        removeView(webView);
        webView.destroy();
    }
    /**
     * onClose comes from the close button or from back with no history, onReward from the
     * countdown finishing, and onRewardClick from strip taps after that.
     */
    public interface H5Listener {
        void onClose();
        void onReward();
        void onRewardClick();
    }
}
