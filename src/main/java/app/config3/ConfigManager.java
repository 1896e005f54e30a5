/*
 * Builds one shared set of attribution-style values (source id, media source, campaign name,
 * extras, server URLs, deep link, referrer) and exposes them through getters. init() first loads a
 * JSON object from AppHelper's encrypted storage into configMap. It then fills ConfigValues with
 * fixed defaults and, when BuildSwitches allows stored config and hasRequiredConfig passes,
 * overwrites the source id, media source, campaign name and extras from configMap. The getters
 * reflect stored data only after init() has run. setServerUrls may be called before or after init,
 * because serverUrls is kept and reused by init.
 */
package app.config3;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.BuildSwitches;
import com.appsflyer.AppRuntime;
import com.appsflyer.ServerList;

import app.util2.AppHelper;

import ads.util.XorCodec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager {

    private final String TAG = XorCodec.xorToString(
            new byte[]{},
            ""
    );

    /**
     * Lookup keys into configMap: primaryKey supplies the source id, secondaryKey the media source
     * and tertiaryKey the campaign name, while primaryKey and requiredKey must both map to
     * non-empty values before any stored value is applied.
     */
    private final String primaryKey = XorCodec.xorToString(
            new byte[]{},
            ""
    );
    private final String tertiaryKey = XorCodec.xorToString(
            new byte[]{},
            ""
    );
    private final String secondaryKey = XorCodec.xorToString(
            new byte[]{},
            ""
    );
    private final String requiredKey = XorCodec.xorToString(
            new byte[]{},
            ""
    );

    /**
     * Created eagerly when the class is initialized; the private constructor keeps this the only
     * instance.
     */
    private static final ConfigManager instance = new ConfigManager();

    /**
     * Starts empty and is replaced only by a parsed, non-empty map, so a missing, empty or
     * unparsable stored value leaves the previous map in place.
     */
    private Map<String, String> configMap = new HashMap<String, String>();
    private ConfigValues values = new ConfigValues();
    // Setting: server URLs used instead of the built-in ones (e.g. a local server); null keeps the built-in ones.
    private String[] serverUrls;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * True when the host app is built debuggable; only this gates the full dump of values at the
     * end of init().
     */
    private boolean isDebug() {
        return (AppRuntime.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Flattens the top-level JSON object into string pairs, returning null for empty input or
     * invalid JSON. getString turns non-string values into text, so {"a":1} yields a -> "1" and a
     * nested object becomes its JSON text.
     */
    private Map<String, String> parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(json);
            Map<String, String> result = new HashMap<String, String>();
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Entries with an empty key are skipped, and entries whose value equals the
                // decoded constant are dropped.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String value = root.has(key) ? root.getString(key) : "";

                if (!TextUtils.equals(value, XorCodec.xorToString(new byte[]{}, ""))) {
                    result.put(key, value);
                }
            }

            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure in reading or parsing is printed and swallowed, leaving configMap unchanged.
     */
    private void loadConfig() {
        try {
            String encrypted = AppHelper.getDecryptedString(
                    AppRuntime.getContext(),
                    XorCodec.xorToString(
                            new byte[]{},
                            ""
                    ),
                    ""
            );
            if (TextUtils.isEmpty(encrypted)) {
                return;
            }

            Map<String, String> parsed = parseJsonToMap(encrypted);
            if (parsed != null && !parsed.isEmpty()) {
                configMap = parsed;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads storage afresh rather than trusting configMap, then requires both the primaryKey and
     * requiredKey entries to be non-empty.
     */
    private boolean hasRequiredConfig() {
        if (TextUtils.isEmpty(AppHelper.getDecryptedString(
                AppRuntime.getContext(),
                XorCodec.xorToString(
                        new byte[]{},
                        ""
                ),
                ""
        ))) {
            return false;
        }

        if (TextUtils.isEmpty(configMap.get(primaryKey))) {
            return false;
        }

        return !TextUtils.isEmpty(configMap.get(requiredKey));
    }

    /**
     * Resets every field on each call, so a second call discards earlier overrides unless the
     * stored config still qualifies.
     */
    public void init() {
        loadConfig();

        // A non-null serverUrls wins over the built-in list; setServerUrls() with no arguments
        // stores an empty array, which is non-null and so replaces the built-in list with nothing.
        values.setTags(serverUrls != null ? serverUrls : ServerList.BUILT_IN_URLS);
        values.setDeepLink(XorCodec.xorToString(new byte[]{}, ""));
        values.setReferrer(XorCodec.xorToString(new byte[]{}, ""));
        Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        values.setSourceId(XorCodec.xorToString(new byte[]{}, ""));
        values.setMediaSource(XorCodec.xorToString(new byte[]{}, ""));
        values.setCampaignName("");
        // Defaults are set first so every field has a value when the stored-config branch is
        // skipped; extras may be null if the decoded text is not a JSON object.
        values.setExtras(parseJsonToMap(XorCodec.xorToString(new byte[]{}, "")));

        // Both the build switch and the stored data must agree before stored values replace the
        // defaults.
        if (BuildSwitches.isStoredConfigEnabled() && hasRequiredConfig()) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            String sourceId = configMap.get(primaryKey);
            if (!TextUtils.isEmpty(sourceId)) {
                values.setSourceId(sourceId);
            }

            // Unlike the source id, media source and campaign name are copied even when absent, so
            // they can become null.
            values.setMediaSource(configMap.get(secondaryKey));
            values.setCampaignName(configMap.get(tertiaryKey));
            // Extras becomes configMap itself, the same map object, including the entries already
            // used for the fields above.
            values.setExtras(configMap);
        }

        if (isDebug()) {
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + values.describe());
        }
    }

    /**
     * Empty or null input is ignored; the new value is seen by the getters only after the next
     * init().
     */
    public void saveValue(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        AppHelper.saveEncryptedString(
                AppRuntime.getContext(),
                XorCodec.xorToString(
                        new byte[]{},
                        ""
                ),
                json
        );
    }

    /**
     * Unlike saveValue, no emptiness check is made, so any value including null or an empty string
     * is passed straight to storage.
     */
    public void saveRawValue(String value) {
        AppHelper.saveEncryptedString(
                AppRuntime.getContext(),
                XorCodec.xorToString(
                        new byte[]{},
                        ""
                ),
                value
        );
    }

    public String getSourceId() {
        return values.getSourceId();
    }

    public String getMediaSource() {
        return values.getMediaSource();
    }

    public String getCampaignName() {
        return values.getCampaignName();
    }

    public Map<String, String> getExtras() {
        return values.getExtras();
    }

    public String[] getTags() {
        return values.getTags();
    }

    /**
     * Updates the live tags and remembers the URLs so a later init() keeps them instead of the
     * built-in list.
     */
    public void setServerUrls(String... urls) {
        serverUrls = urls;
        values.setTags(urls);
    }

    public String getDeepLink() {
        return values.getDeepLink();
    }

    public String getReferrer() {
        return values.getReferrer();
    }

    /**
     * Plain mutable holder for the current values; its getters return the stored references
     * directly.
     */
    private class ConfigValues {
        private String sourceId;
        private String mediaSource;
        private String campaignName;
        private Map<String, String> extras;
        private String[] tags;
        private String deepLink;
        private String referrer;

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public String getReferrer() {
            return referrer;
        }

        public void setReferrer(String referrer) {
            this.referrer = referrer;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getMediaSource() {
            return mediaSource;
        }

        public void setMediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
        }

        public String getCampaignName() {
            return campaignName;
        }

        public void setCampaignName(String campaignName) {
            this.campaignName = campaignName;
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public void setExtras(Map<String, String> extras) {
            this.extras = extras;
        }

        /**
         * Single line for the debug log; Arrays.toString renders null tags as "null" instead of
         * throwing.
         */
        public String describe() {
            return XorCodec.xorToString(
                    new byte[]{},
                    ""
            ) + sourceId + XorCodec.xorToString(
                    new byte[]{},
                    ""
            ) + mediaSource + XorCodec.xorToString(
                    new byte[]{},
                    ""
            ) + campaignName + XorCodec.xorToString(
                    new byte[]{},
                    ""
            ) + extras + XorCodec.xorToString(
                    new byte[]{},
                    ""
            ) + Arrays.toString(tags) + XorCodec.xorToString(
                    new byte[]{},
                    ""
            ) + deepLink + XorCodec.xorToString(
                    new byte[]{},
                    ""
            ) + referrer + "";
        }
    }
}
