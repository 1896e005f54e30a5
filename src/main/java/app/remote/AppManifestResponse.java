/*
 * Models an app manifest reply whose ManifestPayload combines three parts: an AppInfo block with a
 * package name and version bounds, one AppFile entry, and many flat scalar fields. The AppFile
 * entry gives a file's remote URL, its local path, md5 and signature strings, and boolean flags.
 * The payload reuses AppContext.ConfigBody and OffersResponse.OfferInfo for nested config and
 * offer data rather than redeclaring them. All members are public JsonKey-tagged fields with no
 * behavior.
 */
package app.remote;

import java.util.Map;

import app.serialize.JsonKey;
import messages.ResponseMessage;

public class AppManifestResponse extends ResponseMessage<AppManifestResponse.ManifestPayload> {
    public static class AppInfo {
        @JsonKey("")
        public String packageName;

        @JsonKey("")
        public int minVersion;

        @JsonKey("")
        public int maxVersion;

        @JsonKey("")
        public String channel;
    }

    public static class AppFile {
        @JsonKey("")
        public String path;

        @JsonKey("")
        public String localPath;

        @JsonKey("")
        public String md5;

        @JsonKey("")
        public String signature;

        @JsonKey("")
        public String url;

        @JsonKey("")
        public boolean required;

        @JsonKey("")
        public boolean force;

        @JsonKey("")
        public boolean compressed;
    }

    public static class ManifestPayload {
        @JsonKey("")
        public AppInfo info;

        @JsonKey("")
        public AppFile file;

        @JsonKey("")
        public int versionCode;

        @JsonKey("")
        public int buildNumber;

        @JsonKey("")
        public String label;

        @JsonKey("")
        public String source;

        @JsonKey("")
        public int sizeLimit;

        @JsonKey("")
        public int minSdk;

        @JsonKey("")
        public int maxSdk;

        @JsonKey("")
        public String token;

        @JsonKey("")
        public String hash;

        @JsonKey("")
        public String tag;

        @JsonKey("")
        public String endpoint;

        @JsonKey("")
        public int level;

        @JsonKey("")
        public String mode;

        @JsonKey("")
        public String locale;

        @JsonKey("")
        public String region;

        @JsonKey("")
        public boolean enabled;

        /**
         * ConfigBody is an inner class of AppContext, unlike the static nested types here, so
         * creating a value for this field needs an AppContext instance.
         */
        @JsonKey("")
        public AppContext.ConfigBody config;

        @JsonKey("")
        public Map<String, Object> extras;

        @JsonKey("")
        public int retryCount;

        @JsonKey("")
        public float score;

        /**
         * Starts as null, so a reply without offer data leaves it unset.
         */
        @JsonKey("")
        public OffersResponse.OfferInfo offer = null;

        @JsonKey("")
        public String checksum;

        @JsonKey("")
        public Object extraA;

        @JsonKey("")
        public Object extraB;

        @JsonKey("")
        public Object extraC;

        @JsonKey("")
        public String caption = null;
    }

}
