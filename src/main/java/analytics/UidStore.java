/*
 * Reads the stored user id in three forms from PrefsStore through the shared application Context.
 */
package analytics;

import ads.util.XorCodec;
import app.config2.PrefsStore;

public class UidStore {

    public static String getUid() {
        // EventQueue treats an empty result here as not ready and skips flushing.
        return PrefsStore.readString(ContextHolder.getContext(), XorCodec.xorToString(new byte[]{}, ""), "");
    }

    public static long getUidLong() {
        // Defaults to -1 when no numeric uid is stored, while both string getters default to
        // empty.
        return PrefsStore.readLong(ContextHolder.getContext(), XorCodec.xorToString(new byte[]{}, ""), -1L);
    }

    public static String getUidToken() {
        return PrefsStore.readString(ContextHolder.getContext(), XorCodec.xorToString(new byte[]{}, ""), "");
    }
}
