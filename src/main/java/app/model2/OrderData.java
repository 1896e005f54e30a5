package app.model2;

import messages.Message2;

public class OrderData extends Message2<OrderData.Data> {
    public OrderData() {
        data = new Data();
    }

    public static class Data {
        public String orderId;
        public String packageName;
        public String orderNote;
        public String orderStatus;
    }
}
