/*
 * Request body carrying a single numeric item id, serialized as its JSON form.
 */
package app.request;

public class PurchaseRequest {
    public long itemId;
}
