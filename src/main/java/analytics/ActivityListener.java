/*
 * Declares the callbacks an analytics component receives: events to send, flush requests, login,
 * an enable switch and app lifecycle changes.
 */
package analytics;

import payload.JsonEntry;

public interface ActivityListener {
    void sendEvent(String eventName, JsonEntry payload, boolean sendImmediately);
    void onFlushRequested();
    void onLogin();
    void setEnabled(boolean enabled);
    void onSessionStart();
    void onPause();
    void onResume();
}
