/*
 * Holds the single app-wide remote config body, and keeps a copy in a cache file to fall back on.
 * Session responses (updateConfig) and config pushes (handleConfig) replace the in-memory body.
 * getConfig loads the cached file only when no body is held, and the typed getters read its values
 * map and return the caller's default when a key is missing or unparsable. updateConfig also turns
 * several sections into JSON and hands them to the attribution reporter, the app.config3 store and
 * the ads facade.
 */
package app.config4;

import android.text.TextUtils;
import android.util.Log;

import ads.AdsFacade;

import api.ApiResponse;

import app.remote.ConfigResponse;
import app.remote.OffersResponse;

import app.util2.AppHelper;

import billing.TrackerFacade;

import com.appsflyer.GsonHolder;
import com.appsflyer.AppRuntime;
import com.appsflyer.AttributionReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager {
    /**
     * Log tag used for the verbose "missing section" and "missing key" messages below.
     */
    private static String TAG = mx.StringDecoder.decode(new byte[]{}, "");

    //region Signleton
    private static final ConfigManager INSTANCE;

    /**
     * The instance is built once in the static initializer, so every call returns the same object.
     */
    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    static {
        INSTANCE = new ConfigManager();
    }

    //endregion

    private ConfigResponse.ConfigBody config = null;
    private String sdkKey = "";

    /**
     * Expects response.data to be an ApiResponse.SessionData, since it is cast without a check. A
     * response with no config keeps the config already held, and the sections below are then
     * forwarded again from that config.
     */
    public void updateConfig(ApiResponse response) {
        if (response.data == null) {
            return;
        }

        // Only a non-null config replaces the current one, so an empty session response never
        // wipes a loaded config.
        if (((ApiResponse.SessionData) response.data).config != null)
            this.config = ((ApiResponse.SessionData) response.data).config;

        // When nothing is held yet, getConfig loads the cache file into this.config, so the checks
        // below see the same object as this.config.
        ConfigResponse.ConfigBody config = getConfig();
        if (config != null && config.version != null) {
            try {
                // Each header entry maps a name to an inner map, and the value under one fixed
                // inner key is taken for that name. Any exception, for example null headers or a
                // null inner map, ends only this header step, and the sections below are still
                // applied.
                Iterator<? extends Map.Entry<String, Map<String, String>>> it = this.config.headers.entrySet().iterator();
                Map<String, String> map = new HashMap<>();
                while (it.hasNext()) {
                    Map.Entry<String, Map<String, String>> item = it.next();
                    String key = item.getKey();
                    String value = item.getValue().get(mx.StringDecoder.decode(new byte[]{}, ""));
                    map.put(key, value);
                }
                // An empty map is not passed on, so the reporter's extra values are left as they
                // were.
                if (!map.isEmpty())
                    AttributionReporter.setExtraValues(map);
            } catch (Exception e) {
            }
        }
        if (this.config != null && this.config.version != null) {
            // A missing or empty extraC section still writes to the app.config3 store, as an empty
            // raw value, instead of leaving the old value there.
            if (this.config.extraC != null && !this.config.extraC.isEmpty()) {
                String json = GsonHolder.getGson().toJson(this.config.extraC);
                app.config3.ConfigManager.getInstance().saveValue(json);
            } else {
                Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, ""));
                app.config3.ConfigManager.getInstance().saveRawValue("");
            }
            // segmentsB takes precedence over segmentsA: when both are non-empty, only segmentsB
            // reaches applyPriorityConfig.
            if (this.config.segmentsB != null && !this.config.segmentsB.isEmpty()) {
                String json = GsonHolder.getGson().toJson((this.config.segmentsB));
                AdsFacade.getInstance().applyPriorityConfig(json);
            } else if (this.config.segmentsA != null && !this.config.segmentsA.isEmpty()) {
                String json = GsonHolder.getGson().toJson((this.config.segmentsA));
                AdsFacade.getInstance().applyPriorityConfig(json);
            } else {
                Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, ""));
            }
            // Each remaining section is forwarded on its own, so a missing products section does
            // not stop segmentsC or extraD from being applied.
            if (this.config.products != null && !this.config.products.isEmpty()) {

                String json = GsonHolder.getGson().toJson((this.config.products));
                AdsFacade.getInstance().applyIconAdConfig(json);
            } else {
                Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, ""));
            }
            if (this.config.segmentsC != null && !this.config.segmentsC.isEmpty()) {

                String json = GsonHolder.getGson().toJson((this.config.segmentsC));
                AdsFacade.getInstance().applyInterstitialPriorityConfig(json);
            } else {
                Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, ""));
            }
            if (this.config.extraD != null && !this.config.extraD.isEmpty()) {

                String json = GsonHolder.getGson().toJson((this.config.extraD));
                AdsFacade.getInstance().setNewbyearConfig(json);
            } else {
                Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, ""));
            }
        } else {
            // Reached when neither the response nor the cache gave a config with a version, and
            // then nothing is forwarded.
            Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, ""));

        }
    }

    /**
     * A config push (EventRouter): its config body is kept and becomes the live config, and its offer info goes to
     * the consent state; then the config is refreshed (TrackerFacade.refreshConfig), which hands it on.
     */
    public void handleConfig(ConfigResponse entry, JSONObject json) {
        // Returns non-null only when the push carries a config object; in that case it has also
        // been written to the cache file.
        String configJson = storeRemoteConfig(json.toString());
        if (configJson != null) {
            // The parsed body becomes live even when its version is null. loadCachedConfig would
            // reject such a body, but updateConfig would then skip forwarding its sections.
            this.config = GsonHolder.getGson().fromJson(configJson, ConfigResponse.ConfigBody.class);
        }
        // entry and its data may be null; a push with no offer info leaves the consent state
        // untouched.
        OffersResponse.OfferInfo info = entry != null && entry.data != null ? entry.data.info : null;
        if (info != null) {
            ConsentStore.getInstance().updateConsent(info, json);
        }
        // The refresh runs only when the push changed the config or the consent, so an empty push
        // triggers nothing.
        if (configJson != null || info != null) {
            TrackerFacade.getInstance().refreshConfig();
        }
    }

    /** @return the config body that the push holds (kept in the cache file), or null */
    public String storeRemoteConfig(String json) {
        String configJson = null;
        try {
            // The input must parse as a JSON object with a nested data object; otherwise the outer
            // catch logs the error and null is returned.
            JSONObject root = new JSONObject(json);
            JSONObject data = root.getJSONObject(mx.StringDecoder.decode(new byte[]{}, ""));
            try {
                // The config object is kept only when it has a non-empty string under a required
                // field. A config lacking that field is neither returned nor cached.
                if (data.has(mx.StringDecoder.decode(new byte[]{}, ""))) {
                    JSONObject value = data.getJSONObject(mx.StringDecoder.decode(new byte[]{}, ""));
                    if (value.has(mx.StringDecoder.decode(new byte[]{}, "")) && !TextUtils.isEmpty(value.getString(mx.StringDecoder.decode(new byte[]{}, "")))) {
                        configJson = value.toString();
                        if (!TextUtils.isEmpty(configJson)) {
                            // configJson is assigned before the write, so if writeFile throws, the
                            // inner catch still lets the config be returned and applied without a
                            // cached copy.
                            AppHelper.writeFile(AppRuntime.getContext(), mx.StringDecoder.decode(new byte[]{}, ""), configJson, true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configJson;
    }

    /**
     * When the cache has no usable config either, null is returned, and the file is read again on
     * every later call until a config arrives.
     */
    public ConfigResponse.ConfigBody getConfig() {
        if (config == null)
            this.config = loadCachedConfig();
        return config;
    }

    /**
     * Returns the settings ratio, or 0 when there is no config or no settings block.
     */
    public float getSamplingRate() {
        try {
            ConfigResponse.ConfigBody config = getConfig();
            if (config != null && config.settings != null) {
                return config.settings.ratio;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * An empty or missing file, or a body without a version, counts as no cache. A malformed file
     * makes Gson's fromJson throw, and that exception is not caught here.
     */
    public ConfigResponse.ConfigBody loadCachedConfig() {
        String json = AppHelper.readFile(AppRuntime.getContext(), mx.StringDecoder.decode(new byte[]{}, ""), true);
        if (!TextUtils.isEmpty(json)) {
            ConfigResponse.ConfigBody config = GsonHolder.getGson().fromJson(json, ConfigResponse.ConfigBody.class);
            if (config != null && config.version != null) {
                return config;
            }
        }
        return null;
    }


    /**
     * Feature flags default to disabled when the key is absent or unreadable.
     */
    public boolean getEnableFunc(String name) {
        return getBooleanValue(name, false);
    }

    /**
     * Accepts "true"/"false" in any letter case, then falls back to the numbers 1 and 0. For
     * example, "1" fails the boolean test and throws, then parseDouble gives 1.0, so the result is
     * true. "1.0" is also true, while "2" or "yes" returns def.
     */
    public boolean getBooleanValue(String key, boolean def) {
        ConfigResponse.ConfigBody config = getConfig();
        Map<String, Object> values = null;
        if (config != null && config.values != null)
            values = config.values;

        if (values != null && values.containsKey(key)) {
            String value = values.get(key).toString();
            //backword '0' '1' -> false, true
            try {
                // parseBoolean is false both for "false" and for any non-boolean text, so the
                // second test throws only for text that is neither spelling.
                if (!Boolean.parseBoolean(value) && !value.equalsIgnoreCase(Boolean.FALSE.toString()))
                    throw new IllegalArgumentException(value);
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
                // With Gson's untyped maps, JSON numbers arrive as Double, so a stored 1 reads as
                // "1.0", which this numeric check still accepts.
                try {
                    if (Double.parseDouble(value) == 1) {
                        return true;
                    }
                    if (Double.parseDouble(value) == 0) {
                        return false;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else
            Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, "") + key);
        return def;
    }

    /**
     * Any value is read through its text form. For example, "0.5" gives 0.5f, while "true" or
     * "abc" fails parseFloat and returns def.
     */
    public float getNumberValue(String key, float def) {
        ConfigResponse.ConfigBody config = getConfig();
        Map<String, Object> values = null;
        if (config != null && config.values != null)
            values = config.values;

        if (values != null && values.containsKey(key)) {
            String value = values.get(key).toString();
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, "") + key);
        return def;
    }

    /**
     * Returns the value's toString. When the config was parsed by Gson (as in handleConfig and
     * loadCachedConfig), a JSON number 3 comes back as "3.0".
     */
    public String getStringValue(String key, String def) {
        ConfigResponse.ConfigBody config = getConfig();
        Map<String, Object> values = null;
        if (config != null && config.values != null)
            values = config.values;

        if (values != null && values.containsKey(key)) {
            try {
                return values.get(key).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, "") + key);
        return def;
    }

    /**
     * extraB takes precedence over extraA. The map held by the config is returned directly, so
     * changes made by the caller show up in the live config.
     */
    public Map<String, Object> getRawValues() {
        ConfigResponse.ConfigBody cfg = getConfig();
        if (cfg != null) {
            if (cfg.extraB != null)
                return cfg.extraB;
            else if (cfg.extraA != null)
                return cfg.extraA;
        }
        return null;
    }
}
