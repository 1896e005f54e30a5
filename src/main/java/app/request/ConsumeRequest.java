/*
 * Request body carrying a single numeric id, serialized as its JSON form.
 */
package app.request;

public class ConsumeRequest {
    public long id;
}
