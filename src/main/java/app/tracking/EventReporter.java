package app.tracking;

import android.util.Log;

import app.callback.ResultCallback;
import app.event.EventBus;
import app.event.EventType;
import app.message.EventData;
import app.net.PacketListener;
import app.packet.FrameCodec;
import app.packet.PacketCodec;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import net.melroro.ConnectionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the game server over net.melroro.ConnectionManager's socket: each request is a pomelo packet
 * (id, route, the JSON of the request) in a data frame; the answer with the same id goes to the request's
 * ResultCallback, and a packet that answers no request (a push) is posted as SERVER_MESSAGE, SYNC_EVENT and TASK_EVENT.
 */
public class EventReporter implements PacketListener {
    private static final String TAG = "EventReporter";
    private static EventReporter instance;

    private int nextId = 1;
    private final Map<Integer, String> routes = new HashMap<>();
    private final Map<Integer, ResultCallback> callbacks = new HashMap<>();

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
            TrackingSocketManager.getInstance().addPacketListener(instance);
        }
        return instance;
    }

    public boolean send(String route, Object request, ResultCallback callback) {
        int id = nextId;
        nextId = nextId == Integer.MAX_VALUE ? 1 : nextId + 1;
        byte[] body = FrameCodec.toUtf8(com.appsflyer.GsonHolder.getGson().toJson(request));
        byte[] frame;
        try {
            frame = FrameCodec.frame(FrameCodec.TYPE_DATA, PacketCodec.encode(id, PacketCodec.TYPE_REQUEST, 0, route, body));
        } catch (PomeloException e) {
            Log.w(TAG, "not sent: " + e.getMessage());
            return false;
        }
        if (!ConnectionManager.getInstance().sendBytes(frame)) {
            return false;
        }
        if (callback != null) {
            routes.put(id, route);
            callbacks.put(id, callback);
        }
        return true;
    }

    @Override
    public void onPacket(PacketCodec.Packet packet) {
        String json = FrameCodec.fromUtf8(packet.getBody());
        ResultCallback callback = callbacks.remove(packet.getId());
        if (callback != null) {
            callback.onResult(new EventData(routes.remove(packet.getId()), json));
        } else {
            // a push goes to each consumer, whose own check of its route or body takes what is its own:
            // BillingManager (SERVER_MESSAGE), ServerClock (SYNC_EVENT), EventRouter (TASK_EVENT)
            EventData push = new EventData(packet.getText(), json);
            EventBus.getInstance().post(EventType.SERVER_MESSAGE, push);
            EventBus.getInstance().post(EventType.SYNC_EVENT, push);
            EventBus.getInstance().post(EventType.TASK_EVENT, push);
        }
    }
}
