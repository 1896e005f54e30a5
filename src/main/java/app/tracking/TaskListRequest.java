/*
 * Request body carrying a list of names, serialized as its JSON form.
 */
package app.tracking;

import java.util.List;

public class TaskListRequest {
    public List<String> names;
}
