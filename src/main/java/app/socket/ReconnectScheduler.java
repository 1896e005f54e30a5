/*
 * Decides when to reopen the socket connection through ConnectionManager, driven by the events it
 * subscribes to in init. Disconnects schedule retries on a main-thread Handler with exponential
 * backoff. Network recovery, CHECK_CONNECTION and returning to the foreground try to connect right
 * away instead. A nonzero delaySeconds, set through setDelaySeconds, blocks both scheduled and
 * immediate attempts until its timer clears the delay and connects.
 */
package app.socket;

import android.os.Handler;
import android.os.Looper;

import analytics.AppsTracker;

import app.billing.FlagChecker;
import app.events.EventListener;
import app.events.EventBus;
import events.EventType;
import app.util2.DeviceInfo;

import com.appsflyer.AppRuntime;

public class ReconnectScheduler implements EventListener {
    private static ReconnectScheduler instance;
    /**
     * Last known connectivity and network type, compared against new values in
     * onConnectivityChanged to detect a change.
     */
    private boolean connected;
    private boolean reconnecting = false;
    private int attempts = 0;

    /**
     * Current wait before the next retry: doubled on each attempt after the first, capped at 60,
     * and set back to 1 by reset.
     */
    private int backoffSeconds = 1;

    /**
     * While nonzero, hasDelay makes scheduleRetry and tryConnect return without acting.
     */
    private int delaySeconds;

    private int networkType;

    /**
     * Bound to the main looper, so both runnables, and the state they touch, run on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    public static ReconnectScheduler getInstance() {
        if (instance == null) {
            instance = new ReconnectScheduler();
        }

        return instance;
    }

    /**
     * ReconnectScheduler 订阅网络相关事件
     */
    public void init() {
        EventBus.getInstance().subscribe(this, EventType.NETWORK_CHANGED);
        EventBus.getInstance().subscribe(this, EventType.CONNECTION_STATE_CHANGED);
        EventBus.getInstance().subscribe(this, EventType.CHECK_CONNECTION);
        EventBus.getInstance().subscribe(this, EventType.IDLE);

        // 初始化一些要用到的变量
        connected = DeviceInfo.isNetworkConnected(AppRuntime.getContext());
        networkType = DeviceInfo.getNetworkType(AppRuntime.getContext());

        // Starts from a clean backoff state with no pending retry.
        reset();
    }

    public void reset() {
        mHandler.removeCallbacks(mRunnable);

        reconnecting = false;
        attempts = 0;
        backoffSeconds = 1;
    }

    /**
     * 事件响应函数
     * @param event 事件类型
     * @param object 事件参数，根据事件不同而不同
     */
    @Override
    public void onEvent(EventType event, Object object) {
        switch (event) {
            case NETWORK_CHANGED:
                // Each cast assumes the payload type for that event: a boolean for NETWORK_CHANGED
                // and a ConnectionManager.State for CONNECTION_STATE_CHANGED. Any other type
                // throws ClassCastException.
                onConnectivityChanged((boolean) object);
                break;

            case CONNECTION_STATE_CHANGED:
                handleState((ConnectionManager.State) object);
                break;

            case CHECK_CONNECTION:
                retryIfDisconnected();
                break;

            case IDLE:
                onIdle();
                break;

            default:
                break;
        }
    }

    private void onIdle() {

    }

    private void retryIfDisconnected() {
        if (!ConnectionManager.getInstance().isReady()) {
            tryConnect();
        }
    }

    private void handleState(ConnectionManager.State state) {
        switch (state) {
            case CONNECTED:
                // 连接成功
                reset();
                // A successful connection also drops any delay, so later retries are no longer
                // blocked.
                delaySeconds = 0;
                break;

            case DISCONNECTED:
                // 连接断开
                if (FlagChecker.getInstance().isDebugMode()) {
                    AppsTracker.setCollectionEnabled(false);
                }
                scheduleRetry();
                break;

            default:
                break;
        }
    }

    // 延时执行Runnable对象的任务
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tryConnect();
        }
    };

    private void scheduleRetry() {
        if (hasDelay()) {
            return;
        }

        // 这些状态下不安排重连
        switch (ConnectionManager.getInstance().getState()) {
            case DELAYED:
            case MISMATCHED:
            case OUTDATED:
                return;
        }

        // Backoff trace: attempt 1 waits 1 s, attempt 2 waits 2 s, attempt 3 waits 4 s, then 8, 16
        // and 32. Attempt 7 would reach 64, so it is capped at 60, and it stays 60 until reset.
        attempts++;
        if (attempts > 1) {
            backoffSeconds *= 2;
            if (backoffSeconds > 60) {
                backoffSeconds = 60;
            }
        }

        // Removing first keeps at most one retry pending.
        mHandler.removeCallbacks(mRunnable);

        // 指数退避，最长 60 秒
        mHandler.postDelayed(mRunnable, backoffSeconds * 1000);
    }

    private void tryConnect() {
        if (hasDelay()) {
            return;
        }

        // No attempt is made while the app is in the background or offline. Nothing is queued
        // either, so a later event must trigger the next try.
        if (!AppRuntime.inForeground || !DeviceInfo.isNetworkConnected(AppRuntime.getContext())) {
            return;
        }

        // Cancels any queued retry, since a connection is being started now.
        mHandler.removeCallbacks(mRunnable);
        ConnectionManager.getInstance().connect();
    }

    private void onConnectivityChanged(boolean connected) {
        int networkType = DeviceInfo.getNetworkType(AppRuntime.getContext());

        // 网络从无到有，或者网络类型发生了变化，或者需要重连
        if (connected && (connected != this.connected || networkType != this.networkType
                || ConnectionManager.getInstance().needsReconnect())) {
            reset();
            tryConnect();
        }

        this.connected = connected;
        this.networkType = DeviceInfo.getNetworkType(AppRuntime.getContext());
    }

    //存在时间间隔
    public void setDelaySeconds(int delay) {
        delaySeconds = delay;

        // Restarting the timer means the latest call decides when the delay ends; for example,
        // setDelaySeconds(30) clears the block and tries to connect 30 seconds later.
        mHandler.removeCallbacks(resetTask);
        mHandler.postDelayed(resetTask, delaySeconds * 1000);
    }


    Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            delaySeconds = 0;
            reset();

            tryConnect();
        }
    };

    boolean hasDelay() {
        return delaySeconds != 0;
    }

    public void onForeground() {
        // Uses the last known connectivity and does nothing while offline.
        if (connected) {
            reset();
            tryConnect();
        }
    }
}
