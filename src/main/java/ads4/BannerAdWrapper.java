/*
 * Wraps a MaxAdView banner. The constructor installs one internal ad listener and one revenue
 * listener. They forward every callback to optional client listeners and report display, click and
 * revenue through AdTracker. Client listeners can be set or replaced at any time, because the
 * internal listeners read the fields on each callback. Each load stops auto-refresh while the view
 * has no parent and restarts it once the view is attached. recycle detaches, destroys and nulls
 * the view; after that, getParent must not be called because it uses the view without a null
 * check.
 */
package ads4;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import ads.util.XorCodec;

public class BannerAdWrapper{
    private MaxAdView adView=null;

    /**
     * Tracks the last start or stop made through this wrapper, starting as true. onAdLoaded
     * restarts refresh only when this flag shows it was stopped here.
     */
    private boolean autoRefreshEnabled = true;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public BannerAdWrapper(String adUnitId, Activity activity) {
        adView = new MaxAdView(adUnitId, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdExpanded(maxAd);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdCollapsed(maxAd);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // A banner that loads with no parent has auto-refresh stopped. Once the view is
                // attached, a later load, for example from loadAd, restarts refresh if this
                // wrapper had stopped it.
                if(!isVisible()){
                    stopAutoRefresh();
                }else if(!autoRefreshEnabled){
                    startAutoRefresh();
                }

                if (listener != null) {
                    listener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                if (listener != null) {
                    listener.onAdLoadFailed(s, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdDisplayed(maxAd);
                }
                // Tracking runs after the client listener, so an exception thrown by the client
                // listener skips this report.
                AdTracker.trackAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdHidden(maxAd);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(maxAd);
                }
                AdTracker.trackAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (listener != null) {
                    listener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(maxAd);
                }
                // Revenue is reported for each paid event, after the client revenue listener has
                // run.
                AdTracker.trackAd(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""), maxAd);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * width and height become FrameLayout layout params, so either pixel sizes or MATCH_PARENT and
     * WRAP_CONTENT work. Attaching here is what makes isVisible return true on later loads.
     */
    public void addToLayout(FrameLayout container, int width, int height){
        container.addView(adView, new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Counts having any parent as visible and does not check on-screen position or View
     * visibility. It returns false after recycle.
     */
    private  boolean isVisible(){
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    public void loadAd() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }
    public ViewParent getParent() {
        return adView.getParent();
    }
    public  View getView(){return adView;}

    /**
     * Refresh is stopped first, while adView is still set, and only then is the view detached,
     * destroyed and nulled. A second call does nothing, because each step checks for null.
     */
    public void recycle() {
        stopAutoRefresh();

        if(adView != null){
            try {
                // A failure while removing the view is ignored, so destroy still runs.
                if (adView.getParent() != null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }
            }catch (Exception e){

            }
            adView.destroy();
            // Nulling the field turns loadAd, the refresh methods and later recycle calls into
            // no-ops.
            adView = null;

        }

    }
    public   void clean(){

    }
}
