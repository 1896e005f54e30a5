/*
 * Singleton that keeps the current Activity, the game's BaseAdListener and the view container, and
 * relays Activity lifecycle calls to billing.TrackerFacade. On creation it starts the tracker SDK
 * and loads consent, then wires ScriptAdListener instances into AdsFacade and starts the ads and
 * the banner. AdEventDispatcher checks the enabled flag and the stored listener before it delivers
 * anything to the script.
 */
package ads.tracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

/**
 * 持有当前 Activity、游戏容器与 JS 桥接，并接收 Activity 生命周期
 */
public class ActivityTracker {
    private static final String TAG = "ActivityTracker";
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Read by AdEventDispatcher.flush; while it is false, every dispatched event stays queued.
     */
    public boolean enabled = false;

    private Activity activity;
    private BaseAdListener listener;
    private ViewGroup container;
    private int errorCode;
    private String errorMessage = "";

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before onActivityCreated, because that method passes the stored container to
     * initBanner; otherwise initBanner receives null.
     */
    public void attach(Activity activity, BaseAdListener listener, ViewGroup container) {
        com.appsflyer.AppRuntime.init(activity);
        this.activity = activity;
        this.listener = listener;
        this.container = container;
    }

    public Activity getActivity() {
        return activity;
    }

    public BaseAdListener getListener() {
        return listener;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setError(int code, String name, String message) {
        this.errorCode = code;
        this.errorMessage = name;
        Log.w(TAG, "init error " + code + " " + name + " " + message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "created " + activity.getClass().getName());
        billing.TrackerFacade.getInstance().initSdk(activity.getApplication());
        billing.TrackerFacade.getInstance().initPlatform(activity.getApplication());
        billing.TrackerFacade.getInstance().loadConsent(); // the saved consent state (threshold percent, custom user id)
        billing.TrackerFacade.getInstance().onActivityCreated(activity, savedInstanceState);
        // ads: the listeners the ad managers report to, then the ad SDKs (keys from app.config3) and the managers
        ads.AdsFacade.getInstance().setBannerListener(new ScriptAdListener(ScriptAdListener.BANNER));
        ads.AdsFacade.getInstance().setInterstitialListener(new ScriptAdListener(ScriptAdListener.INTERSTITIAL));
        ads.AdsFacade.getInstance().setRewardedListener(new ScriptAdListener(ScriptAdListener.REWARDED));
        // This listener reuses the banner format, so its displays reach the script as onAdShown
        // and its closes as onAdEnded.
        ads.AdsFacade.getInstance().setNewbyearListener(new ScriptAdListener(ScriptAdListener.BANNER));
        ads.AdsFacade.getInstance().init(activity.getApplication());
        ads.AdsFacade.getInstance().initBanner(activity, container);
    }

    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "started");
    }

    public void onActivityResumed(Activity activity) {
        // Refreshing the reference on resume keeps getActivity pointing at the foreground Activity
        // when more than one exists.
        this.activity = activity;
        Log.i(TAG, "resumed");
        billing.TrackerFacade.getInstance().onActivityResumed(activity);
    }

    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "paused");
        billing.TrackerFacade.getInstance().onActivityPaused(activity);
    }

    public void onActivityStopped(Activity activity) {
        Log.i(TAG, "stopped");
    }

    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, "destroyed");
        billing.TrackerFacade.getInstance().onActivityDestroyed(activity);
        // The reference is cleared only when the destroyed Activity is the one held. Destroying an
        // older Activity after a newer one resumed leaves the newer one in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "result " + requestCode + " " + resultCode);
    }
}
