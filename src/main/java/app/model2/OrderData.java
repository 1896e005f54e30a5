/*
 * A message typed in its constructor, whose data block carries an order id, package name, order
 * note and order status as strings.
 */
package app.model2;

import messages.Message2;
import messages.MessageTypes;

public class OrderData extends Message2<OrderData.Data> {
    public OrderData() {
        type = MessageTypes.C2S_CREATE_ORDER;
        data = new Data();
    }

    public static class Data {
        public String orderId;
        public String packageName;
        public String orderNote;
        public String orderStatus;
    }
}
