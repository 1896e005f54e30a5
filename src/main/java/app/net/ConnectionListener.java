/*
 * Callback invoked without arguments when a connection is established.
 */
package app.net;

public interface ConnectionListener {

    void onConnected();
}
