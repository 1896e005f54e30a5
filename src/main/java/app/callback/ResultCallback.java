package app.callback;

import app.message.EventData;

/**
 * Callback that receives one EventData result through onResult.
 */
public interface ResultCallback {
    void onResult(EventData event);
}
