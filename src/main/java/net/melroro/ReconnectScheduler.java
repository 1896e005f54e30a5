/*
 * Decides when ConnectionStatus should try to connect again, reacting to EventBus events on a
 * main-thread Handler. Errors schedule retries with exponential backoff (1, 2, 4, and so on up to
 * 60 seconds), while resets, network changes and explicit retries clear the backoff and try at
 * once. scheduleReconnect sets a hold that blocks every attempt until its timer clears it. init()
 * must run first to register for events and record the network state. An attempt is made only
 * while the app is in the foreground and a network is connected.
 */
package net.melroro;

import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppRuntime;

import analytics.AppsTracker;

import app.billing.FlagChecker;

import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;

import app.util2.DeviceInfo;

public class ReconnectScheduler implements EventListener {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last known network state and type, compared in onNetworkChanged to detect a real change.
     */
    private boolean networkAvailable;
    private int lastNetworkType;
    private boolean reconnecting = false;
    /**
     * A non-zero value is a hold set by scheduleReconnect, and it blocks both tryConnect and
     * scheduleBackoff.
     */
    private int delaySeconds;

    private int retryCount = 0;
    /**
     * Delay of the next backoff retry in seconds; it doubles from the second retry onward.
     */
    private int backoffSeconds = 1;

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tryConnect();
        }
    };

    /**
     * Runs when the hold expires: it lifts the hold, clears the backoff and tries at once.
     */
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            delaySeconds = 0;
            resetBackoff();
            tryConnect();
        }
    };


    //region Signleton

    private static ReconnectScheduler instance;

    public static ReconnectScheduler getInstance() {
        if (instance == null)
            instance = new ReconnectScheduler();
        return instance;
    }

    //endregion

    public void init() {
        EventBus.getInstance().register(this, EventType.ON_NETWORK_CHANGED);
        EventBus.getInstance().register(this, EventType.STATE_CHANGED);
        EventBus.getInstance().register(this, EventType.DISCONNECTED);
        EventBus.getInstance().register(this, EventType.IDLE);

        networkAvailable = DeviceInfo.isNetworkConnected(AppRuntime.getContext());
        lastNetworkType = DeviceInfo.getNetworkType(AppRuntime.getContext());

        resetBackoff();
    }

    /**
     * Cancels only the pending backoff retry, not resetRunnable, so a hold set by
     * scheduleReconnect stays in force.
     */
    public void resetBackoff() {
        mHandler.removeCallbacks(mRunnable);

        reconnecting = false;

        retryCount = 0;
        backoffSeconds = 1;
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            case STATE_CHANGED:
                handleTransition((ConnectionStatus.Transition) data);
                break;
            case ON_NETWORK_CHANGED:
                onNetworkChanged((boolean) data);
                break;
            case DISCONNECTED:
                retryIfDisconnected();
                break;
            case IDLE:
                onIdle();
                break;
        }
    }

    private void onIdle() {
    }

    private void retryIfDisconnected() {
        if (!ConnectionStatus.getInstance().isConnected()) {
            tryConnect();
        }
    }

    private void handleTransition(ConnectionStatus.Transition trans) {
        switch (trans) {
            // RESET lifts the hold but leaves resetRunnable queued, so it still fires later and
            // tries again.
            case RESET:
                resetBackoff();
                delaySeconds = 0;
                break;
            case ERROR:
                if (FlagChecker.getInstance().isDebugMode()) {
                    //on error, only in debugmode
                    AppsTracker.setCollectionEnabled(false);
                }

                scheduleBackoff();
                break;
        }
    }

    private void scheduleBackoff() {
        if (isDelayPending())
            return;

        // These transitions end the retry cycle until a reset or a network change starts a new
        // one.
        ConnectionStatus.Transition transition = ConnectionStatus.getInstance().getTransition();
        switch (transition) {
            case DELAYED:
            case MISMATCHED:
            case OUTDATED:
                //don't try to reconnect
                return;
        }

        // Trace: the first error waits 1 s, then 2, 4, 8, 16 and 32 s; the seventh would be 64 and
        // is capped to 60, as is every later one.
        retryCount++;

        // exponential backoff, capped at 60 seconds
        if (retryCount > 1) {
            backoffSeconds *= 2;
            if (backoffSeconds > 60)
                backoffSeconds = 60;
        }

        // Replaces any queued retry, so only one backoff timer is pending at a time.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, backoffSeconds * 1000);
    }

    private void tryConnect() {
        if (isDelayPending())
            return;

        if (!AppRuntime.inForeground)
            return;

        if (!DeviceInfo.isNetworkConnected(AppRuntime.getContext()))
            return;

        // Removes the queued retry so it cannot fire again right after this attempt.
        mHandler.removeCallbacks(mRunnable);

        ConnectionStatus.getInstance().connect();
    }

    private void onNetworkChanged(boolean available) {
        int type = DeviceInfo.getNetworkType(AppRuntime.getContext());

        if (available) {
            // Compares with the snapshot taken before this event; needsRestart forces a retry even
            // when nothing changed.
            boolean networkChanged = (available != networkAvailable || type != lastNetworkType);
            if (networkChanged || ConnectionStatus.getInstance().needsRestart()) {
                //retry
                resetBackoff();
                tryConnect();
            }
        }

        networkAvailable = available;
        // The type is read again here and not copied from type above.
        lastNetworkType = DeviceInfo.getNetworkType(AppRuntime.getContext());
    }

    public void scheduleReconnect(int delay) {
        // Example: scheduleReconnect(30) blocks all attempts for 30 s, then resetRunnable lifts
        // the hold and connects. A delay of 0 sets no hold and posts resetRunnable with no wait.
        delaySeconds = delay;
        mHandler.removeCallbacks(resetRunnable);
        mHandler.postDelayed(resetRunnable, delaySeconds * 1000);
    }

    boolean isDelayPending() {
        return delaySeconds != 0;
    }

    /**
     * Checks the last recorded network state; tryConnect then checks the live connection again.
     */
    public void retryIfEnabled() {
        if (networkAvailable) {
            resetBackoff();
            tryConnect();
        }
    }
}
