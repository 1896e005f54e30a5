/*
 * Response with an error code, a message and a list of item details; each detail links a
 * TaskListResponse task with a discount, sku, status and description.
 */
package app.response;

import java.util.List;

public class ItemListResponse {
    public int errorCode;
    public String message;
    public List<ItemDetail> data;

    public static class ItemDetail {
        public int id;
        public TaskListResponse.TaskItem task;
        public float discount;
        public String sku;
        public int status;
        public Info info;
    }

    public static class Info {
        public String description;
    }
}
