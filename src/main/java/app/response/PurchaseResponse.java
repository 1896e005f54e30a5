/*
 * Response body: an integer code, a message and untyped data left unparsed.
 */
package app.response;

public class PurchaseResponse {
    public int code;
    public String message;
    public Object data;
}
