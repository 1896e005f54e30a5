/*
 * Request body: a task id, string parameters and a source name.
 */
package app.tracking;

import java.util.Map;

public class ReportRequest {
    public int taskId;
    public Map<String, String> params;
    public String source;
}
