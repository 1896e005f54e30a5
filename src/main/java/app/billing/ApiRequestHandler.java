/*
 * Singleton that passes every call, arguments unchanged, to
 * app.billing2.TaskManager.getInstance(). It keeps no state and adds no result of its own.
 */
package app.billing;

import java.util.List;
import java.util.Map;

import app.billing2.TaskManager;

/**
 * 模式 A 的服务端任务与奖励请求：与模式 B 同一个 app.billing2.TaskManager
 */
public class ApiRequestHandler {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ApiRequestHandler INSTANCE = new ApiRequestHandler();

    public static ApiRequestHandler getInstance() {
        return INSTANCE;
    }

    public void requestItems(List<Integer> codes) {
        TaskManager.getInstance().requestItems(codes);
    }

    public void reportEvent(int type, Map<String, String> params) {
        TaskManager.getInstance().reportEvent(type, params);
    }

    public void reportValue(int type, String msg) {
        TaskManager.getInstance().reportValue(type, msg);
    }

    public void fetchItems() {
        TaskManager.getInstance().fetchItems();
    }

    public void refresh(String userId) {
        TaskManager.getInstance().refresh(userId);
    }

    public void onUpdate(String channel) {
        TaskManager.getInstance().onUpdate(channel);
    }
}
