/*
 * Keeps local counters in a private preferences file named after the class: event counts, running
 * sums with their counts under "name#sum" and "name#count", a name's latest label under
 * "name#label", and one last failure text under "#last". Writes use apply, so they are queued to
 * disk without blocking.
 */
package stats;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 本地统计记录：事件次数、数值累计（会话/心跳时长）、标签和失败说明，存于自己的偏好文件。
 * AppsTracker 记录会话与登录，ReportQueue 记录上报失败，SessionTracker 在新会话时清掉一项。
 */
public class CacheStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CacheStore.class.getName(), Context.MODE_PRIVATE);
    }

    /** 事件次数加一 */
    public static synchronized void recordEvent(Context context, String name) {
        SharedPreferences p = prefs(context);
        // A missing key starts at zero. The read-then-write increment is atomic only against the
        // other synchronized methods of this class.
        p.edit().putInt(name, p.getInt(name, 0) + 1).apply();
    }

    /** 数值累计到 name 下（和与次数） */
    public static synchronized void recordValue(Context context, String name, Map<String, Object> params, int value) {
        SharedPreferences p = prefs(context);
        // The sum is stored as a long, so totals past int range still add up. For example,
        // recording 30 twice gives a sum of 60 and a count of 2.
        p.edit().putLong(name + "#sum", p.getLong(name + "#sum", 0L) + value)
                .putInt(name + "#count", p.getInt(name + "#count", 0) + 1).apply();
    }

    /** 记下 name 最近的标签 */
    public static void recordLabel(Context context, String name, String label) {
        prefs(context).edit().putString(name + "#label", label).apply();
    }

    /** 记下最近一次失败说明 */
    public static void save(Context context, String text) {
        prefs(context).edit().putString("#last", text).apply();
    }

    /** 清掉 name 下的记录 */
    public static synchronized void clearCache(Context context, String name) {
        SharedPreferences p = prefs(context);
        SharedPreferences.Editor editor = p.edit();
        for (String key : p.getAll().keySet()) {
            // Matches the bare name and any key that continues with "#" or "." after it, so
            // clearing "a" removes "a#sum" but keeps "ab".
            if (key.equals(name) || key.startsWith(name + "#") || key.startsWith(name + ".")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
