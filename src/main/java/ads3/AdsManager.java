/*
 * Eager singleton facade that forwards every ad call, arguments unchanged, to the singleton
 * AdManager of another package. Only setConfig checks the platform version; the show, hide, open,
 * close and callback calls always delegate.
 */
package ads3;

import android.app.Activity;
import android.os.Build;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    private AdsManager() {
    }

    /**
     * On API levels below 21 the config is dropped and never reaches the delegate.
     */
    public void setConfig(String config) {
        // 低于 Android 5.0 时不处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().parseAds(config);
    }

    /**
     * 显示ad
     *
     * @param activity  activity
     * @param adId      adId
     * @param width     width
     * @param height    height
     * @param x         x
     * @param y         y
     */
    public void showIcon(Activity activity, String adId, int width, int height, int x, int y) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().showAd(activity, adId, width, height, x, y);
    }

    /**
     * Hiding maps to the delegate's pauseAd, not to a hide or close call.
     */
    public void hideIcon(String adId) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().pauseAd(adId);
    }

    /**
     * Opening maps to the delegate's resumeAd.
     */
    public void openInteractive(String adId) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().resumeAd(adId);
    }

    public void closeInteractive(String adId) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().closeAd(adId);
    }

    /**
     * The AdsCallback object itself is handed to the delegate.
     */
    public void setCallback(AdsCallback callback) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().setCallback(callback);
    }

}
