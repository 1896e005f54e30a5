package analytics;

import payload.JsonEntry;

public interface ActivityListener {
    void sendEvent(String eventName, JsonEntry payload, boolean bypassSampling);
    void onStart();
    void onStop();
    void onFocusChanged(boolean hasFocus);
    void onDestroy();
    void onPause();
    void onResume();
}
