/*
 * Request body wrapping one signed-data string inside a nested request object.
 */
package app.request;

public class VerifyPurchase {
    public Request request;

    public static class Request {
        public String signedData;
    }
}
