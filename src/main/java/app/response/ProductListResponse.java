/*
 * Response whose catalog splits products into in-app and subscription lists; each product pairs a
 * numeric id with SKU info holding its product id.
 */
package app.response;

import java.util.List;

public class ProductListResponse {
    public int code;
    public String message;
    public Catalog data;

    public static class Catalog {
        public List<Product> inAppProducts;
        public List<Product> subscriptionProducts;
    }

    public static class Product {
        public long id;
        public SkuInfo skuInfo;
    }

    public static class SkuInfo {
        public String productId;
    }
}
