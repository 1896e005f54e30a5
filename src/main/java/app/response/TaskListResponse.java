/*
 * Response with an error code, a message and a task list; each task holds an id, a type,
 * BundleResponse items and AppContext timing.
 */
package app.response;

import java.util.List;

import app.remote.AppContext;
import app.remote.BundleResponse;

public class TaskListResponse {
    public int errorCode;
    public String message;
    public TaskList data;

    public static class TaskList {
        public List<TaskItem> items;
    }

    public static class TaskItem {
        public int id;
        public int type;
        public List<BundleResponse.BundleItem> items;
        public AppContext.Timing timing;
    }
}
