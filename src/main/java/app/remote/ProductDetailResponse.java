/*
 * Reuses ProductsResponse.Product unchanged as the payload of a single-product reply.
 */
package app.remote;

import messages.ResponseMessage;

public class ProductDetailResponse extends ResponseMessage<ProductDetailResponse.ProductDetail> {
    public static class ProductDetail extends ProductsResponse.Product {}
}
