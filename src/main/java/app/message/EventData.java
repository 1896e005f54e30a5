/*
 * A name and a text body, each stored under two field names so either reading sees the same
 * values.
 */
package app.message;

/**
 * 服务端推送或应答：名字与内容（推送读作 eventId/body，应答与任务推送读作 eventName/payload）
 */
public class EventData {
    public String eventId;
    public String body;
    public String eventName;
    public String payload;

    public EventData(String name, String data) {
        this.eventId = name;
        this.eventName = name;
        this.body = data;
        this.payload = data;
    }
}
