/*
 * Outlet from Java to the game script: each callback becomes one logEvent call with a fixed name
 * and a string payload, and subclasses decide how that reaches the script. Callbacks that take
 * lists turn them into JSON with the shared Gson from GsonHolder. The boolean callbacks return
 * logEvent's own answer.
 */
package ads.tracking;

import com.appsflyer.GsonHolder;
import com.appsflyer.PurchaseInfo;
import com.appsflyer.SubscriptionInfo;
import com.appsflyer.ProductInfo;

import java.util.List;

/**
 * Java 到游戏脚本的事件出口：每个回调默认以方法名为事件名交给 logEvent
 */
public abstract class BaseAdListener {

    /**
     * The result says whether the event was handed on; only the boolean-returning callbacks pass
     * it to their caller, and the void ones drop it.
     */
    protected abstract boolean logEvent(String eventName, String eventData);

    /**
     * 放进脚本字符串字面量的文本：转义反斜杠、引号和换行，脚本收到的是同一个字符串
     */
    protected static String escapeForScript(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so that the ones added for quotes and line breaks are not
        // doubled again. For example, a'b becomes a\'b; the other order would give a\\'b. The
        // Unicode line and paragraph separators are escaped too.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    public void onReset() {
        logEvent("onReset", "");
    }

    public void onNotReady(String placement) {
        // Concatenating with "" turns a null placement into the text "null" instead of passing
        // null on.
        logEvent("onNotReady", "" + placement);
    }

    public boolean setConsent(boolean consent) {
        // The flag goes over as the text "true" or "false".
        return logEvent("setConsent", consent + "");
    }

    public boolean setCustomerId(String customerId) {
        return logEvent("setCustomerId", customerId);
    }

    public void onAdShown(String data) {
        logEvent("onAdShown", data);
    }

    public void onAdFailed(String errorMessage) {
        logEvent("onAdFailed", errorMessage);
    }

    public void onAdLoaded(String placement) {
        logEvent("onAdLoaded", placement);
    }

    public void onRewardedVideoAdClosed(String placement) {
        logEvent("onRewardedVideoAdClosed", placement);
    }

    public void onAdOpened(String placement) {
        logEvent("onAdOpened", placement);
    }

    public void onInterstitialAdClicked(String placement) {
        logEvent("onInterstitialAdClicked", placement);
    }

    public void onAdClicked(String placement) {
        logEvent("onAdClicked", placement);
    }

    public void onAdRewarded(String placement) {
        logEvent("onAdRewarded", placement);
    }

    public void onAdStarted(String placement) {
        logEvent("onAdStarted", placement);
    }

    public void onAdEnded(String placement) {
        logEvent("onAdEnded", placement);
    }

    public boolean reportEvents(List<ProductInfo> events) {
        // Gson writes a null list as "null" and an empty one as "[]".
        return logEvent("reportEvents", GsonHolder.getGson().toJson(events));
    }

    public boolean reportRevenueEvents(List<PurchaseInfo> events) {
        return logEvent("reportRevenueEvents", GsonHolder.getGson().toJson(events));
    }

    public boolean reportSessionEvents(List<ProductInfo> sessions) {
        return logEvent("reportSessionEvents", GsonHolder.getGson().toJson(sessions));
    }

    public boolean reportDeviceEvents(List<SubscriptionInfo> events) {
        return logEvent("reportDeviceEvents", GsonHolder.getGson().toJson(events));
    }

    public boolean onVideoStarted(String placement) {
        return logEvent("onVideoStarted", placement);
    }

    public boolean onVideoEnded(String placement) {
        return logEvent("onVideoEnded", placement);
    }

    public boolean onBannerLoaded(String placement) {
        return logEvent("onBannerLoaded", placement);
    }

    public boolean onNativeLoaded(String data) {
        return logEvent("onNativeLoaded", data);
    }
}
