/*
 * Queues events bound for the game script and delivers them in order once ActivityTracker is
 * enabled and holds a BaseAdListener. Each public method wraps one BaseAdListener call in an Event
 * and hands it to dispatch. dispatch appends the event and at once tries flush.
 */
package ads.tracking;

import com.appsflyer.PurchaseInfo;
import com.appsflyer.SubscriptionInfo;
import com.appsflyer.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Java 到游戏脚本的事件队列：脚本调用 SdkBridge.init（ActivityTracker.enabled）之前的事件先排队，
 * 之后（flush）按顺序交给 ActivityTracker 持有的 BaseAdListener
 */
public class AdEventDispatcher {
    private static final AdEventDispatcher INSTANCE = new AdEventDispatcher();

    interface Event {
        void sendTo(BaseAdListener listener);
    }

    /**
     * Guarded by the instance lock that dispatch and flush both hold.
     */
    private final List<Event> pending = new ArrayList<>();

    public static AdEventDispatcher getInstance() {
        return INSTANCE;
    }

    private AdEventDispatcher() {
    }

    public void reportEvents(final List<ProductInfo> events) {
        dispatch(listener -> listener.reportEvents(events));
    }

    public void reportSessionEvents(final List<ProductInfo> sessions) {
        dispatch(listener -> listener.reportSessionEvents(sessions));
    }

    public void reportRevenueEvents(final List<PurchaseInfo> events) {
        dispatch(listener -> listener.reportRevenueEvents(events));
    }

    public void reportDeviceEvents(final List<SubscriptionInfo> events) {
        dispatch(listener -> listener.reportDeviceEvents(events));
    }

    public void onVideoStarted(final String json) {
        dispatch(listener -> listener.onVideoStarted(json));
    }

    public void onNativeLoaded(final String json) {
        dispatch(listener -> listener.onNativeLoaded(json));
    }

    public void onBannerLoaded(final String json) {
        dispatch(listener -> listener.onBannerLoaded(json));
    }

    public void onVideoEnded(final String json) {
        dispatch(listener -> listener.onVideoEnded(json));
    }

    /**
     * Appending before flushing keeps order: an event raised while the script is not ready goes
     * out after all earlier ones at the next flush.
     */
    synchronized void dispatch(Event event) {
        pending.add(event);
        flush();
    }

    /**
     * 脚本已就绪时把排队的事件按顺序交给脚本
     */
    public synchronized void flush() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        BaseAdListener listener = tracker.getListener();
        if (!tracker.enabled || listener == null) {
            return;
        }
        // Copying and clearing first means an event dispatched from inside a listener call on this
        // thread lands in the emptied list. The nested flush sends it at once, before the rest of
        // this copy, and it is never sent twice.
        List<Event> events = new ArrayList<>(pending);
        pending.clear();
        for (Event event : events) {
            event.sendTo(listener);
        }
    }
}
