package app.tracking;

import android.util.Log;

import app.net.PacketListener;
import app.packet.FrameCodec;
import app.packet.PacketCodec;

import net.melroro.ConnectionStatus;
import net.melroro.ReconnectScheduler;

import proto.ProtoMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of net.melroro.ConnectionManager's socket: it starts the connection state, the reconnects and
 * EventReporter (init), marks the socket open (connect), unframes each inbound data or push frame into its pomelo
 * packet for the PacketListeners (EventReporter), and logs the socket's close and failure.
 */
public class TrackingSocketManager {
    private static final String TAG = "TrackingSocket";
    private static TrackingSocketManager instance;

    private final List<PacketListener> packetListeners = new CopyOnWriteArrayList<>();

    public static TrackingSocketManager getInstance() {
        if (instance == null) {
            instance = new TrackingSocketManager();
        }
        return instance;
    }

    public void init() {
        ConnectionStatus.getInstance();
        ReconnectScheduler.getInstance().init();
        EventReporter.getInstance(); // listens for the packets from the start: answers and pushes
    }

    public void addPacketListener(PacketListener listener) {
        packetListeners.add(listener);
    }

    public void connect() {
        ConnectionStatus.getInstance().onOpened();
    }

    public void sendMessage(ProtoMessage message) {
        FrameCodec.Frame frame = message.getFrame();
        if (frame.getType() != FrameCodec.TYPE_DATA && frame.getType() != FrameCodec.TYPE_PUSH) {
            return;
        }
        PacketCodec.Packet packet;
        try {
            packet = PacketCodec.decode(frame.getBody());
        } catch (RuntimeException e) {
            Log.w(TAG, "malformed packet dropped: " + e);
            return;
        }
        for (PacketListener listener : packetListeners) {
            listener.onPacket(packet);
        }
    }

    public void sendStatus(int code, String reason) {
        Log.i(TAG, "socket closed: " + code + " " + reason);
    }

    public void sendText(String text) {
        Log.i(TAG, "socket failed " + text);
    }
}
