package callback;

/**
 * An answer of yes or no that comes later (e.g. the user's consent).
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
