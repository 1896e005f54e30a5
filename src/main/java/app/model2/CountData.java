/*
 * A message typed in its constructor, with a data block holding only an SDK version string.
 */
package app.model2;

import messages.Message2;
import messages.MessageTypes;

public class CountData extends Message2<CountData.Data> {
    public CountData() {
        type = MessageTypes.S2C_CONSUME_IAP_ITEM;
        data = new Data();
    }

    public static class Data {
        public String sdkVersion;
    }
}
