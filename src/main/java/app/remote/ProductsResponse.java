/*
 * Models a product catalog reply. ProductList carries a status integer, a code string and the
 * Product list. Each Product holds an id, sku, type, title and description, a float price with
 * currency and discount, a quantity and an icon string. ProductDetailResponse subclasses Product,
 * so single-product replies share these fields.
 */
package app.remote;

import java.util.List;

import app.serialize.JsonKey;
import messages.ResponseMessage;

public class ProductsResponse extends ResponseMessage<ProductsResponse.ProductList> {
    public static class Product {
        @JsonKey("")
        public int id;
        @JsonKey("")
        public String sku;
        @JsonKey("")
        public String type;
        @JsonKey("")
        public String title;
        @JsonKey("")
        public String description;
        @JsonKey("")
        public float price;
        @JsonKey("")
        public String currency;
        @JsonKey("")
        public float discount;
        @JsonKey("")
        public int quantity;
        @JsonKey("")
        public String icon;
    }

    public static class ProductList {
        @JsonKey("")
        public int status;
        @JsonKey("")
        public String code;
        @JsonKey("")
        public List<Product> products;
    }
}
