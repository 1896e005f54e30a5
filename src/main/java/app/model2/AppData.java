package app.model2;

import messages.Message2;

public class AppData extends Message2<AppData.Data> {
    public AppData() {
        data = new Data();
    }

    public static class Data {
        public String appName;
        public String versionName;
        public String packageName;
    }
}
