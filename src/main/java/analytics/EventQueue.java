/*
 * Buffers analytics events in memory and uploads them in batches on a dedicated background thread.
 * enqueue appends an event and posts message 1, whose handler runs flushEvents. flushEvents drains
 * the whole queue only when the network is up and a uid is stored, then sendBatch numbers the
 * events, POSTs them and puts them back at the head of the queue on most failures. Event ids are
 * consecutive numbers that continue from a last-sent id kept in preferences, fetched from the
 * server when none is stored. init must run before enqueue, because the handler exists only after
 * it.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.util.XorCodec;
import app.config2.PrefsStore;
import net.HttpClient;
import payload.JsonEntry;

class EventQueue {

    private static String TAG = XorCodec.xorToString(new byte[]{}, "");
    /**
     * Shared between callers and the handler thread and guarded by synchronizing on the list
     * itself. Its order is the send order, and requeued batches are inserted at index 0 so older
     * events go first.
     */
    private final List<ReportEvent> pendingEvents = new LinkedList<>();
    private Handler handler;
    private HandlerThread handlerThread;
    private Context mContext;

    EventQueue() {
        // Captures the Context once, so ContextHolder.init must precede construction.
        mContext = ContextHolder.getContext();
    }

    public void init() {
        handlerThread = new HandlerThread(XorCodec.xorToString(new byte[]{}, ""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 triggers a flush; other message codes are ignored.
                if (msg.what == 1) {
                    flushEvents();
                }
            }
        };
    }

    void close() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(handler);
        }
        if (handlerThread != null) {
            // Quitting the looper drops any flush messages still pending, so queued events stay in
            // memory unsent.
            handlerThread.quit();
        }
    }

    void enqueue(String name, JsonEntry payload) {
        synchronized (pendingEvents) {
            pendingEvents.add(new ReportEvent(name, payload));
        }
        com.appsflyer.LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
        // A flush is requested after every enqueue, but schedule collapses repeated requests.
        schedule(1);
    }

    void schedule(int what) {
        // Removing pending messages of the same code first means three quick enqueues leave at
        // most one queued flush. A flush already running is unaffected.
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    /**
     * 网络可用且已有 uid 时，取出全部待发事件并上报
     */
    private void flushEvents() {
        // When offline or without a uid the events simply stay queued, and nothing retries until
        // the next schedule call.
        if (!DeviceInfo.isNetworkConnected(mContext) || TextUtils.isEmpty(UidStore.getUid())) {
            com.appsflyer.LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
            return;
        }
        LinkedList<ReportEvent> batch;
        synchronized (pendingEvents) {
            if (pendingEvents.size() == 0) {
                return;
            }
            // Copies and clears under the lock, so events enqueued during the network call go into
            // the emptied list and not into this batch.
            batch = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }
        sendBatch(batch);
    }

    private void sendBatch(List<ReportEvent> batch) {
        // Records which events lack an id before buildPayload assigns them, so the -1 case can
        // reset exactly those.
        List<ReportEvent> needsId = new LinkedList<>();
        for (ReportEvent record : batch) {
            if (record.getEventId() == 0L) {
                needsId.add(record);
            }
        }

        JSONObject payload = buildPayload(batch);
        // A null payload means the starting id could not be obtained or JSON failed, and the whole
        // batch returns to the head.
        if (payload == null) {
            com.appsflyer.LogUtil.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, batch);
            }
            return;
        }

        String payloadStr = payload.toString();
        com.appsflyer.LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, "") + payloadStr);
        String url = buildUrl(XorCodec.xorToString(new byte[]{}, ""));
        String response = HttpClient.post(url, payloadStr);
        if (response == null) {
            com.appsflyer.LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, "") + payloadStr);
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, batch);
            }
            return;
        }

        try {
            JSONObject obj = new JSONObject(response);
            // getInt throws when the field is missing, which lands in the catch below and requeues
            // the batch.
            int ret = obj.getInt(XorCodec.xorToString(new byte[]{}, ""));
            com.appsflyer.LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, "") + response);
            if (ret != 0) {
                Log.e(TAG, XorCodec.xorToString(new byte[]{}, "") + response);
            }

            // 0 is success. -1 is handled below. Any other code is only logged, and the batch is
            // not requeued.
            switch (ret) {
                case 0:
                    break;
                case -1:
                    // 重置已保存的 id，并把原本没有 id 的事件放回队首
                    saveLastSentId(0);
                    for (ReportEvent missing : needsId) {
                        missing.setEventId(0);
                    }
                    synchronized (pendingEvents) {
                        pendingEvents.addAll(0, needsId);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            synchronized (pendingEvents) {
                pendingEvents.addAll(0, batch);
            }
        }
    }

    /**
     * Numbers unassigned events after the stored last id. Example: with 41 stored and three new
     * events, firstId is 42, the events get 42, 43 and 44, and 44 is saved. A retried event that
     * already holds 40 keeps it while the others still get 42 and 43.
     */
    private JSONObject buildPayload(List<ReportEvent> events) {
        String uid = UidStore.getUid();
        // The sequence is read once per message, so every event in the batch carries the same
        // message-level value.
        int seq = SettingsStore.getSequence();
        JSONArray eventArray = new JSONArray();
        JSONObject message = new JSONObject();

        try {
            long lastId = loadLastSentId();
            if (lastId == 0) {
                // 尚无已保存的 id 时先向服务端请求
                JSONObject req = new JSONObject();
                req.put(XorCodec.xorToString(new byte[]{}, ""), uid);
                com.appsflyer.LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, ""));
                String resp = HttpClient.post(buildUrl(XorCodec.xorToString(new byte[]{}, "")), req.toString());
                // A missing response or a nonzero code returns null, which makes sendBatch requeue
                // the batch.
                if (resp == null) {
                    com.appsflyer.LogUtil.e(TAG, XorCodec.xorToString(new byte[]{}, ""));
                    return null;
                }
                JSONObject json = new JSONObject(resp);
                int code = json.optInt(XorCodec.xorToString(new byte[]{}, ""));
                if (code != 0) {
                    com.appsflyer.LogUtil.e(TAG, XorCodec.xorToString(new byte[]{}, "") + code);
                    return null;
                }
                // optLong yields 0 if the field is absent, making the first id 1.
                lastId = json.optLong(XorCodec.xorToString(new byte[]{}, ""));
            }
            long firstId = lastId + 1L;
            message.put(XorCodec.xorToString(new byte[]{}, ""), firstId);
            com.appsflyer.LogUtil.v(TAG, XorCodec.xorToString(new byte[]{}, "") + firstId + XorCodec.xorToString(new byte[]{}, "") + events.size());
            for (ReportEvent rec : events) {
                if (rec.getEventId() == 0L) {
                    rec.setEventId(++lastId);
                }
                JSONObject entry = new JSONObject();
                entry.put(XorCodec.xorToString(new byte[]{}, ""), rec.getEventId());
                entry.put(XorCodec.xorToString(new byte[]{}, ""), rec.getSequence());
                entry.put(XorCodec.xorToString(new byte[]{}, ""), rec.getEventName());
                entry.put(XorCodec.xorToString(new byte[]{}, ""), rec.getPayload().toJSONObject());
                eventArray.put(entry);
            }
            // Saved before the upload is sent, so ids advance even if the POST fails. Requeued
            // events keep their ids because only ids of 0 are reassigned.
            saveLastSentId(lastId);
            message.put(XorCodec.xorToString(new byte[]{}, ""), seq);
            message.put(XorCodec.xorToString(new byte[]{}, ""), uid);
            message.put(XorCodec.xorToString(new byte[]{}, ""), eventArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return message;
    }

    private long loadLastSentId() {
        return PrefsStore.readLong(mContext, XorCodec.xorToString(new byte[]{}, ""), 0L);
    }

    private void saveLastSentId(long id) {
        PrefsStore.saveLong(mContext, XorCodec.xorToString(new byte[]{}, ""), id);
    }

    /**
     * Prepends the stored URL prefix to the endpoint with no separator added.
     */
    private String buildUrl(String endpoint) {
        String config = PrefsStore.readString(mContext, XorCodec.xorToString(new byte[]{}, ""), "");
        return config + endpoint;
    }
}
