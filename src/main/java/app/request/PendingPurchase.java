/*
 * Request body: a payload holding signed data, its signature and a package name.
 */
package app.request;

public class PendingPurchase {
    public Payload payload;

    public static class Payload {
        public String signedData;
        public String signature;
        public String packageName;
    }
}
