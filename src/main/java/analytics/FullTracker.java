/*
 * Adapts ActivityListener to an EventQueue that is created and initialised with the tracker. Every
 * event is queued whatever sendImmediately says. A flush request, login, pause or enabling calls
 * schedule(1) on the queue, and session start and resume do nothing.
 */
package analytics;

import payload.JsonEntry;

/**
 * 上报地址为默认地址时用的追踪器：事件交给按字符串 uid 上报的 EventQueue。
 * ActivityListener 各方法的含义见 AppsTracker：onFlushRequested/onLogin/onPause 为立即发送。
 */
class FullTracker implements ActivityListener {

    private final EventQueue queue = new EventQueue();

    FullTracker() {
        queue.init();
    }

    @Override
    public void sendEvent(String eventName, JsonEntry payload, boolean sendImmediately) {
        queue.enqueue(eventName, payload);
    }

    @Override
    public void onFlushRequested() {
        queue.schedule(1);
    }

    @Override
    public void onLogin() {
        queue.schedule(1);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            queue.schedule(1);
        }
    }

    @Override
    public void onSessionStart() {
    }

    @Override
    public void onPause() {
        queue.schedule(1);
    }

    @Override
    public void onResume() {
    }
}
