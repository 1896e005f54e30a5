/*
 * Callback that receives an error as a message string.
 */
package app.net;

public interface ErrorListener {
    void onError(String msg);
}
