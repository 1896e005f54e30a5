package app.model2;

import messages.Message2;

public class CountData extends Message2<CountData.Data> {
    public CountData() {
        data = new Data();
    }

    public static class Data {
        public String sdkVersion;
    }
}
