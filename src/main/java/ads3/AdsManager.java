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

    public void setUserId(String test) {
        // 低于 Android 5.0 时不处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().parseAds(test);
    }

    /**
     * 显示ad
     *
     * @param activity  activity
     * @param adId      adId
     * @param size      size
     * @param leftTop   leftTop
     * @param width     width
     * @param height    height
     */
    public void showIcon(Activity activity, String adId, int size, int leftTop, int width, int height) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().showAd(activity, adId, size, leftTop, width, height);
    }

    public void init(String activity) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().pauseAd(activity);
    }

    public void start(String activity) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().resumeAd(activity);
    }

    public void stop(String activity) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().closeAd(activity);
    }

    public void setCallback(AdsCallback callback) {
        com.appsflyer.ad.newbyear.icon.AdManager.getInstance().setCallback(callback);
    }

}
