package app.model;

/** An order status pushed by the server. */
public class ResponseInfo {
    public int status;
    public long id;
    public Details details;

    public static class Details {
        public String productId;
        public PurchaseData purchase;
    }

    public static class PurchaseData {
        /** the purchase's JSON object as the server holds it */
        public Object signedData;
    }
}
