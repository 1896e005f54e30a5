/*
 * Holds no rules or state: both match methods ignore their arguments, nulls included, and return
 * true.
 */
package app.config;

/**
 * 事件上报过滤：AppsTracker 在上报带参数的事件和字符串事件前询问。
 * 代码里没有任何地方设置过滤规则，所以每个事件都放行。
 */
public class FilterConfig {

    private static final FilterConfig INSTANCE = new FilterConfig();

    public static FilterConfig getInstance() {
        return INSTANCE;
    }

    public boolean matchesParams(String eventName, java.util.Map<String, Object> params) {
        return true;
    }

    public boolean matchesPair(String eventName, String value) {
        return true;
    }
}
