package app.billing2;

import android.text.TextUtils;
import android.util.Log;

import app.callback.ResultCallback;
import app.event.EventListener;
import app.event.EventType;
import app.message.EventData;
import app.tracking.EventReporter;
import app.remote.BundleResponse;
import app.remote.ProductsResponse;
import app.remote.StatusResponse;
import app.response.ItemListResponse;
import app.response.ResultResponse;
import app.response.TaskListResponse;
import ads.tracking.AdEventDispatcher;
import app.tracking.TaskListRequest;
import app.tracking.ReportRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ads.util.XorCodec;

/**
 * Task manager
 */
public class TaskManager implements EventListener {

    public final String TAG = XorCodec.xorToString(new byte[]{}, "");
    private static TaskManager instance;

    // Task cache: Task ID => Task
    private Map<Integer, TaskListResponse.TaskItem> tasks = new HashMap<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Cache task list
     * @param data Task list response body
     */
    private void cacheTaskList(String data) {
        TaskListResponse response = com.appsflyer.GsonHolder.getGson().fromJson(data, TaskListResponse.class);
        if (response.errorCode != 0) {
            Log.e(TAG, response.message);
            return;
        }
        if (response.data == null) return;
        List<TaskListResponse.TaskItem> items = response.data.items;
        if (items != null && items.size() > 0) {
            List<BundleResponse.BundleGroup> bundles = new ArrayList<>();
            // Clear and cache
            tasks.clear();
            for (int i = 0; i < items.size(); i++) {
                BundleResponse.BundleGroup bundle = new BundleResponse.BundleGroup();
                bundle.id = items.get(i).id;
                bundle.items = items.get(i).items;
                bundle.timing = items.get(i).timing;
                bundles.add(bundle);
                tasks.put(items.get(i).id, items.get(i));
            }
            AdEventDispatcher.getInstance().onVideoStarted(com.appsflyer.GsonHolder.getGson().toJson(bundles));
        }
    }

    /**
     * Send task report interface status
     * @param taskId Task ID
     * @param data   Task report response body
     * @param type   Task type name
     */
    private void sendStatusReport(int taskId, String data, String type) {
        ResultResponse response = com.appsflyer.GsonHolder.getGson().fromJson(data, ResultResponse.class);

        StatusResponse.StatusDetail report = new StatusResponse.StatusDetail();
        report.status = (int) response.errorCode;
        report.type = type;
        report.quantity = taskId;
        if (report.status != 0) {
            report.code = response.message;
        }

        AdEventDispatcher.getInstance().onNativeLoaded(com.appsflyer.GsonHolder.getGson().toJson(report));
    }

    private void fillResult(ItemListResponse.ItemDetail task, ProductsResponse.Product result) {
        result.id = task.id;
        if (task.task != null) {
            result.quantity = task.task.id;
            // Task type
            result.type = getTypeName(task.task);
        }
        result.discount = task.discount;
        result.sku = task.sku;

        if (task.status == 3) {
            result.title = XorCodec.xorToString(new byte[]{}, "");
        } else if (task.status == 4) {
            result.title = XorCodec.xorToString(new byte[]{}, "");
        } else {
            result.title = XorCodec.xorToString(new byte[]{}, "");
        }
        if (task.info != null && !TextUtils.isEmpty(task.info.description)) {
            result.description = task.info.description;
        }
    }

    /**
     * Handle completed task list
     *
     * @param data Item list response body
     */
    private void handleItemList(String data) {
        ItemListResponse response = com.appsflyer.GsonHolder.getGson().fromJson(data, ItemListResponse.class);
        if (response.errorCode != 0) {
            Log.e(TAG, response.message);
            return;
        }
        if (response.data == null) return;
        List<ItemListResponse.ItemDetail> tasks = response.data;
        if (tasks.size() > 0) {
            List<ProductsResponse.Product> list = new LinkedList<>();
            for (int i = 0; i < tasks.size(); i++) {
                ItemListResponse.ItemDetail task = tasks.get(i);
                ProductsResponse.Product result = new ProductsResponse.Product();
                fillResult(task, result);
                list.add(result);
            }
            // Send the converted list
            AdEventDispatcher.getInstance().onBannerLoaded(com.appsflyer.GsonHolder.getGson().toJson(list));
        } else {
            AdEventDispatcher.getInstance().onBannerLoaded(XorCodec.xorToString(new byte[]{}, ""));
        }
    }

    /**
     * Get task type
     *
     * @param task Task
     * @return Task type name
     */
    private String getTypeName(TaskListResponse.TaskItem task) {
        if (task != null) {
            if (task.type == 1) {
                return XorCodec.xorToString(new byte[]{}, "");
            } else if (task.type == 2) {
                return XorCodec.xorToString(new byte[]{}, "");
            } else if (task.type == 4) {
                return XorCodec.xorToString(new byte[]{}, "");
            }
        }
        return XorCodec.xorToString(new byte[]{}, "");
    }

    /**
     * Handle a single task item
     *
     * @param data Task item in JSON
     */
    public void handleItem(String data) {
        try {
            ItemListResponse.ItemDetail task = com.appsflyer.GsonHolder.getGson().fromJson(data, ItemListResponse.ItemDetail.class);
            ProductsResponse.Product result = new ProductsResponse.Product();
            fillResult(task, result);
            AdEventDispatcher.getInstance().onVideoEnded(com.appsflyer.GsonHolder.getGson().toJson(result));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void requestItems(List<Integer> ids) {
        TaskListRequest data = new TaskListRequest();
        List<String> names = new LinkedList<>();
        names.add(XorCodec.xorToString(new byte[]{}, ""));
        data.names = names;
        EventReporter.getInstance().send(XorCodec.xorToString(new byte[]{}, ""), data, new ResultCallback() {
            @Override
            public void onResult(EventData response) {
                if (!TextUtils.isEmpty(response.payload)) {
                    cacheTaskList(response.payload);
                }
            }
        });
    }

    public void reportValue(final int taskId, String value) {
        Map<String, String> dict = new HashMap<>();
        if (TextUtils.isEmpty(value)) {
            value = XorCodec.xorToString(new byte[]{}, "");
        }
        dict.put(XorCodec.xorToString(new byte[]{}, ""), value);

        ReportRequest data = new ReportRequest();
        data.taskId = taskId;
        data.params = dict;
        data.source = XorCodec.xorToString(new byte[]{}, "");
        EventReporter.getInstance().send(XorCodec.xorToString(new byte[]{}, ""), data, new ResultCallback() {
            @Override
            public void onResult(EventData response) {
                if (!TextUtils.isEmpty(response.payload)) {
                    sendStatusReport(taskId, response.payload, getTypeName(tasks.get(taskId)));
                }
            }
        });
    }

    public void reportEvent(final int taskId, Map<String, String> dict) {
        ReportRequest data = new ReportRequest();
        data.taskId = taskId;
        data.params = dict;
        data.source = XorCodec.xorToString(new byte[]{}, "");
        EventReporter.getInstance().send(XorCodec.xorToString(new byte[]{}, ""), data, new ResultCallback() {
            @Override
            public void onResult(EventData response) {
                if (!TextUtils.isEmpty(response.payload)) {
                    sendStatusReport(taskId, response.payload, getTypeName(tasks.get(taskId)));
                }
            }
        });
    }

    /**
     * Get list of completed tasks
     */
    public void fetchItems() {
        TaskListRequest data = new TaskListRequest();
        EventReporter.getInstance().send(XorCodec.xorToString(new byte[]{}, ""), data, new ResultCallback() {
            @Override
            public void onResult(EventData response) {
                if (!TextUtils.isEmpty(response.payload)) {
                    handleItemList(response.payload);
                }
            }
        });
    }

    /**
     * Refresh task list
     *
     * @param name Task name, not used
     */
    public void refresh(String name) {
        fetchItems();
    }

    /**
     * Update hook, currently does nothing
     *
     * @param name Task name, currently not in use
     */
    public void onUpdate(String name) {
    }

    @Override
    public void onEvent(EventType type, Object data) {

    }
}
