/*
 * Describes a remote configuration reply as plain JsonKey-tagged fields nested into a tree.
 * ConfigWrapper holds a ConfigBody and a channel string. ConfigBody groups a version, two-level
 * header maps, two NamedItem lists, Timing entries, three keyed maps of Range lists, keyed Segment
 * lists, a Ratio and several loosely typed maps. The class itself extends ResponseMessage with
 * OffersResponse.OffersResult as its type argument. No type here has methods, so code that binds
 * the annotated fields fills them.
 */
package app.remote;

import java.util.List;
import java.util.Map;

import app.serialize.JsonKey;
import messages.ResponseMessage;

public class AppContext extends ResponseMessage<OffersResponse.OffersResult> {
    public static class ConfigWrapper {
        @JsonKey("")
        public ConfigBody config = null;
        @JsonKey("")
        public String channel = null;
    }

    public static class NamedItem {
        @JsonKey("")
        public String name;
        @JsonKey("")
        public String value;
    }

    public static class ConfigLists {
        @JsonKey("")
        public List<NamedItem> primary;
        @JsonKey("")
        public List<NamedItem> secondary;
    }

    /**
     * ConfigBody, Ratio, Timing, Range and Segment are inner classes rather than static ones, so
     * each instance belongs to an enclosing AppContext instance. AppManifestResponse reuses
     * ConfigBody, and BundleResponse reuses Timing.
     */
    public class ConfigBody {
        @JsonKey("")
        public String version;
        @JsonKey("")
        public Map<String, Map<String, String>> headers = null;

        @JsonKey("")
        public ConfigLists lists;
        @JsonKey("")
        public Map<String, Timing> timings;

        @JsonKey("")
        public Map<String, List<Range>> segmentsA;
        @JsonKey("")
        public Map<String, List<Range>> segmentsB;
        @JsonKey("")
        public Map<String, List<Range>> segmentsC;
        @JsonKey("")
        public Map<String, List<Segment>> products;
        @JsonKey("")
        public Ratio settings;
        @JsonKey("")
        public Map<String, Object> values;

        @JsonKey("")
        public Map<String, Object> extraA = null;
        @JsonKey("")
        public Map<String, Object> extraB = null;
        @JsonKey("")
        public Map<String, Object> extraC = null;
        @JsonKey("")
        public Map<String, Object> extraD = null;
    }

    public class Ratio {
        @JsonKey("")
        public float ratio = 0.0f;
    }

    public class Timing {
        @JsonKey("")
        public long delayMillis;
        @JsonKey("")
        public int retries;
    }

    public class Range {
        @JsonKey("")
        public int index;
        @JsonKey("")
        public int total;
        @JsonKey("")
        public String label;
    }

    public class Segment {
        @JsonKey("")
        public int index;
        @JsonKey("")
        public int total;
        @JsonKey("")
        public String label;
    }
}
