/*
 * Forwards ad, consent, customer and report callbacks into the Cocos2d-x JavaScript runtime. Each
 * callback reduces to one logEvent call with an event name and a string payload; list reports are
 * first serialized to JSON with the shared Gson instance. logEvent builds a script from a target
 * name chosen by resolveName, the event name and the escaped payload, then queues it on the GL
 * thread. Every step reads shared state from the ActivityTracker singleton: the enabled flag, the
 * error code and message, and the current activity.
 */
package scriptbridge;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.GsonHolder;
import com.appsflyer.PurchaseInfo;
import com.appsflyer.SubscriptionInfo;
import com.appsflyer.ProductInfo;

import java.util.List;

import ads.util.XorCodec;
import ads.tracking.ActivityTracker;
import ads.tracking.BaseAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Cocos2dxScriptBridge extends BaseAdListener {

    private final String defaultName = XorCodec.decode(new byte[]{}, "");

    private final String alternateName = XorCodec.decode(new byte[]{}, "");

    /**
     * Precedence is error code 1 first, then a non-empty error message used directly as the name,
     * then defaultName. For example, code 0 with message "x" yields "x", and code 1 wins whatever
     * the message is. It runs on every event, so tracker changes take effect on the next call.
     */
    private String resolveName(){
        if ( 1 == ActivityTracker.getInstance().getErrorCode()){
            return alternateName;
        }else if (!TextUtils.isEmpty(ActivityTracker.getInstance().getErrorMessage())){
            return ActivityTracker.getInstance().getErrorMessage();
        }
        return defaultName;
    }

    /**
     * Only eventData passes through escapeForScript; eventName is inserted unchanged. The script
     * is built before the activity check and held in a final local so the Runnable can capture it.
     * True means the script was queued with runOnGLThread, not that it ran. False means the
     * tracker is disabled or the current activity is not a Cocos2dxActivity.
     */
    @Override
    protected boolean logEvent(String eventName, String eventData) {
        if (!ActivityTracker.getInstance().enabled) {
            Log.e(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, ""));
            return false;
        }

        final String script = resolveName() + XorCodec.decode(new byte[]{}, "")+ eventName+
                XorCodec.decode(new byte[]{}, "") +escapeForScript(eventData)+ XorCodec.decode(new byte[]{}, "")
                ;

        if (ActivityTracker.getInstance().getActivity() instanceof Cocos2dxActivity){
            ((Cocos2dxActivity) ActivityTracker.getInstance().getActivity()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onReset() {
        logEvent(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, ""));
    }

    @Override
    public void onNotReady(String placement) {
        // Concatenating with "" turns a null placement into the text "null" instead of passing
        // null on.
        logEvent( XorCodec.decode(new byte[]{}, ""), "" + placement);
    }

    @Override
    public boolean setConsent(boolean consent) {
        // Sends the text "true" or "false".
        return logEvent(  XorCodec.decode(new byte[]{}, ""), consent+"");
    }

    @Override
    public boolean setCustomerId(String customerId){
        return logEvent( XorCodec.decode(new byte[]{}, ""),customerId);
    }

    @Override
    public void onAdShown(String data) {
        logEvent(XorCodec.decode(new byte[]{}, ""),data);
    }

    @Override
    public void onAdFailed(String errorMessage) {
        logEvent( XorCodec.decode(new byte[]{}, ""),errorMessage);
    }

    @Override
    public void onAdLoaded(String placement) {
        logEvent(XorCodec.decode(new byte[]{}, ""),placement);
    }

    @Override
    public void onRewardedVideoAdClosed(String placement) {
        logEvent( XorCodec.decode(new byte[]{}, ""),placement);
    }

    @Override
    public void onAdOpened(String placement) {
        logEvent( XorCodec.decode(new byte[]{}, ""),placement);
    }

    @Override
    public void onInterstitialAdClicked(String placement) {
        logEvent(XorCodec.decode(new byte[]{}, ""),placement);
    }

    @Override
    public void onAdClicked(String placement) {
        logEvent( XorCodec.decode(new byte[]{}, ""),placement);
    }

    @Override
    public void onAdRewarded(String placement) {
        // The placement is ignored and an empty payload is sent; the next two callbacks do the
        // same.
        logEvent( XorCodec.decode(new byte[]{}, ""),"");
    }

    @Override
    public void onAdStarted(String placement) {
        logEvent(XorCodec.decode(new byte[]{}, ""),"");
    }

    @Override
    public void onAdEnded(String placement) {
        logEvent(XorCodec.decode(new byte[]{}, ""),"");
    }

    @Override
    public boolean reportEvents(List<ProductInfo> events) {
        // Gson writes the list as a JSON array, and a null list as the text "null".
        return logEvent( XorCodec.decode(new byte[]{}, ""),GsonHolder.getGson().toJson(events));

    }

    @Override
    public boolean reportRevenueEvents(List<PurchaseInfo> events) {
        return logEvent( XorCodec.decode(new byte[]{}, ""),GsonHolder.getGson().toJson(events));

    }

    @Override
    public boolean reportSessionEvents(List<ProductInfo> sessions) {
        return logEvent( XorCodec.decode(new byte[]{}, ""),GsonHolder.getGson().toJson(sessions));

    }

    @Override
    public boolean reportDeviceEvents(List<SubscriptionInfo> events) {
        return logEvent( XorCodec.decode(new byte[]{}, ""),GsonHolder.getGson().toJson(events));
    }

    @Override
    public boolean onVideoStarted(String placement) {
        return logEvent( XorCodec.decode(new byte[]{}, ""),placement);
    }

    @Override
    public boolean onVideoEnded(String placement) {
        return logEvent( XorCodec.decode(new byte[]{}, ""),placement);
    }

    @Override
    public boolean onBannerLoaded(String placement) {
        return logEvent(XorCodec.decode(new byte[]{}, ""), placement);
    }
}
