/*
 * A message whose type is set once in the constructor, with an empty data block for app name,
 * version name and package name.
 */
package app.model2;

import messages.Message2;
import messages.MessageTypes;

public class AppData extends Message2<AppData.Data> {
    public AppData() {
        type = MessageTypes.S2C_IAP_VERIFY_TOKEN;
        data = new Data();
    }

    public static class Data {
        public String appName;
        public String versionName;
        public String packageName;
    }
}
