/*
 * Models a bundle reply whose BundleResult carries a status integer and a list of BundleGroup
 * entries. Each group has an integer id, a list of name/key/value BundleItem entries and a Timing
 * borrowed from AppContext.
 */
package app.remote;

import java.util.List;

import app.serialize.JsonKey;
import messages.ResponseMessage;

public class BundleResponse extends ResponseMessage<BundleResponse.BundleResult> {
    public static class BundleItem {
        @JsonKey("")
        public String name;
        @JsonKey("")
        public String key;
        @JsonKey("")
        public String value;
    }

    public static class BundleGroup {
        @JsonKey("")
        public int id;
        @JsonKey("")
        public List<BundleItem> items;
        @JsonKey("")
        public AppContext.Timing timing;
    }

    public static class BundleResult {
        @JsonKey("")
        public List<BundleGroup> groups;
        @JsonKey("")
        public int status;
    }
}
