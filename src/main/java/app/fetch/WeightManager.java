/*
 * Keeps, for each host, a rolling list of weights from recent fetch runs, stored as JSON through
 * AppHelper, and chooses how each fetch run races the hosts. start picks a parallel strategy on
 * the first run and whenever more than five minutes have passed since the last reset, and a
 * sequential one otherwise. Strategies read totals through totalWeight, add one entry per host
 * with addEntry, set its weight and call save. Results come back through onRequestSuccess or
 * onRequestFailed, which pass them to the current listener only when they come from the current
 * strategy.
 */
package app.fetch;

import net.HttpResponse;

import androidx.collection.ArrayMap;

import com.appsflyer.AppRuntime;
import com.appsflyer.LogUtil;

import static ads.util.XorCodec.xorToString;

import app.util2.AppHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightManager {
    private static String TAG = "";
    private static WeightManager instance;
    /**
     * Lazily creates the shared instance on the first call; its constructor loads the stored
     * weights.
     */
    public static WeightManager getInstance() {
        if (instance == null) {
            instance = new WeightManager();
        }
        return instance;
    }
    private long lastResetTime = 0;
    protected WeightManager() {
        // The five-minute window counts from construction, and the first parallel run does not
        // reset it.
        lastResetTime = System.currentTimeMillis();
        load();
    }
    static {
        TAG = xorToString(new byte[]{}, "");
    }
    private boolean firstRun = true;
    String[] hosts;
    private Listener listener;
    public static class WeightEntry{
        public int weight;

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Maps each host to its list of weights, oldest first, at most MAX_ENTRIES long.
     */
    private final Map<String, List<WeightEntry>> weights = new ArrayMap<>();
    private RequestStrategy strategy;
    private static final long RESET_INTERVAL_MS = 300000;
    private static final int MAX_ENTRIES = 10;

    public void init() {
    }

    /**
     * Sums every non-null entry. Unknown hosts score 0, and a fresh entry adds 0 until it is set.
     */
    public int totalWeight(String url) {
        if(!weights.containsKey(url)) {
            return 0;
        }
        List<WeightEntry> entries = weights.get(url);
        if(entries == null) {
            return 0;
        }
        int total = 0;
        for(WeightEntry entry : entries) {
            if(entry == null) {
                continue;
            }
            total += entry.weight;
        }
        return total;
    }

    private void load() {
        final String json = AppHelper.getDecryptedString(AppRuntime.getContext(), xorToString(new byte[]{}, ""), "");
        try {
            // Each key maps to an array of ints, and a non-numeric item becomes 0. A parse error
            // is printed and leaves the map with whatever was read before it.
            final JSONObject stored = new JSONObject(json);
            Iterator<String> iterator = stored.keys();
            while (iterator.hasNext()) {
                String id = iterator.next();
                List<WeightEntry> entries = new LinkedList<>();
                weights.put(id, entries);
                JSONArray array = stored.optJSONArray(id);
                if(array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        WeightEntry entry = new WeightEntry();
                        entry.weight = array.optInt(i, 0);
                        entries.add(entry);
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            final JSONObject stored = new JSONObject();
            // Writes the whole map each time, so every list is saved in full, including entries
            // still at 0.
            for(Map.Entry<String, List<WeightEntry>> entriesEntry : weights.entrySet()) {
                String id = entriesEntry.getKey();
                JSONArray array = new JSONArray();
                for(WeightEntry entry : entriesEntry.getValue()) {
                    array.put(entry.weight);
                }
                stored.put(id, array);
            }
            AppHelper.saveEncryptedString(AppRuntime.getContext(), xorToString(new byte[]{}, ""), stored.toString());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    WeightEntry addEntry(String url) {
        // New entries start at weight 0, which is the value kept if a strategy never sets it.
        WeightEntry entry = new WeightEntry();
        List<WeightEntry> entries;
        if(!weights.containsKey(url)) {
            entries = new LinkedList<>();
            weights.put(url, entries);
        }else {
            entries = weights.get(url);
        }
        entries.add(entry);
        // Trims from the head, so the oldest run drops out: adding an 11th entry removes the first
        // and leaves 10.
        if(entries.size() > MAX_ENTRIES) {
            entries.remove(0);
        }
        return entry;
    }

    public void start(String[] hosts, Listener listener) {
        this.listener = listener;
        // The strategy's start reads hosts, so hosts must be set before it runs.
        this.hosts = hosts;

        // 判断是否首次启动
        if(firstRun) {
            // 首次启动使用并行逻辑
            firstRun = false;
            strategy = new ParallelStrategy(this);
        }else {
            // 非首次启动，判断是否超过 5分钟
            if(System.currentTimeMillis() - lastResetTime > RESET_INTERVAL_MS) {
                strategy = new ParallelStrategy(this);
                lastResetTime = System.currentTimeMillis();
            }else {
                strategy = new SequentialStrategy(this);
            }
        }
        // 开始请求
        strategy.start();
    }

    // 请求成功回调
    public void onRequestSuccess(RequestStrategy who, FetchRequest request, HttpResponse response) {
        // A newer start replaces strategy, so late callbacks from an earlier run are dropped here.
        if(strategy != who) {
            return;
        }
        // Both strategies set winner before calling this method.
        LogUtil.d(TAG, who.getName() + xorToString(new byte[]{}, "") + who.winner.url);
        if(listener != null) {
            listener.onSuccess(request, response);
        }
    }

    // 请求失败回调
    public void onRequestFailed(RequestStrategy who) {
        if(strategy != who) {
            return;
        }
        if(listener != null) {
            listener.onFailure();
        }
    }

    // 请求结果监听
    public interface Listener {
        public void onSuccess(FetchRequest request, socket.HandshakeResponse response);
        public void onFailure();
    }
}
