/*
 * Single-method callback that receives a reason string through onReady.
 */
package ads;

public interface AdReadyListener {
    void onReady(String reason);
}
