package analytics;

import ads.util.XorCodec;

public class UidStore {

    public static String getUid() {
        return SettingsStore.getString(ContextHolder.getContext(), XorCodec.xorToString(new byte[]{}, ""), "");
    }

    public static long getUidLong() {
        return SettingsStore.getLong(ContextHolder.getContext(), XorCodec.xorToString(new byte[]{}, ""), -1L);
    }

    public static String getUidToken() {
        return SettingsStore.getString(ContextHolder.getContext(), XorCodec.xorToString(new byte[]{}, ""), "");
    }
}
