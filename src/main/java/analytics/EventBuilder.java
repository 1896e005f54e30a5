/*
 * Plain holder of a purchase event's Context and product code.
 */
package analytics;

import android.content.Context;

/**
 * 购买事件的上下文与商品（BillingManager2.handlePurchase 填写）
 */
public class EventBuilder {
    public Context context;
    public String sku;
}
