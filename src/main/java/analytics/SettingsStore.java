/*
 * Static helpers for reporting; only getSequence keeps state, stored through PrefsStore under one
 * key.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import app.config2.PrefsStore;

/**
 * 上报用的小工具：事件序列号、设备字符串清理、设备标识、调试标志。
 * 偏好读写在 app.config2.PrefsStore，HTTP 在 net.HttpClient。
 */
public class SettingsStore {

    private static final String SEQUENCE_KEY = "report_sequence";

    /** 事件序列号：每取一次加一，存于偏好设置，跨启动递增 */
    public static synchronized int getSequence() {
        Context context = ContextHolder.getContext();
        // A missing value reads as 0, so the first call ever returns 1 and the next 2. The lock
        // keeps two callers in this process from getting the same number.
        int next = PrefsStore.readInt(context, SEQUENCE_KEY, 0) + 1;
        PrefsStore.saveInt(context, SEQUENCE_KEY, next);
        return next;
    }

    /** 去掉 Build 字符串两端空白，空值返回 "" */
    public static String sanitize(String value) {
        return TextUtils.isEmpty(value) ? "" : value.trim();
    }

    public static String getIdentifierValue(Context context) {
        return DeviceInfo.getAndroidId(context);
    }

    public static boolean isDebuggable() {
        return AppInfo.isDebuggable(ContextHolder.getContext());
    }
}
