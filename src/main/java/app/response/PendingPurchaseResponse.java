/*
 * Response body: an integer code, a message and untyped data left unparsed.
 */
package app.response;

public class PendingPurchaseResponse {
    public int code;
    public String message;
    public Object data;
}
