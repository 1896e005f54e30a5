/*
 * Keeps a single live socket to one of several server URLs built from the app.config3 tags.
 * connect() drops the previous socket, reports a login start and lets WeightManager pick a server;
 * on success the chosen socket becomes current and this class is set as its listener. Each
 * callback ignores any socket that is not the current one, so events from recycled sockets have no
 * effect. Server messages go to TrackingSocketManager, and disconnects or failures clear the
 * socket, notify the tracking socket, post an EventBus event and report an error.
 */
package net.melroro;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import analytics.UidStore;

import app.config3.ConfigManager;

import app.event.EventBus;
import app.event.EventType;

import app.fetch.FetchRequest;
import app.fetch.WeightManager;

import app.model2.AdData;
import app.model2.MessageData;

import app.tracking.TrackingSocketManager;

import app.util2.DebugLog;
import app.util2.DeviceInfo;
import app.util2.PrivacyUtils;

import billing.TrackerFacade;

import com.appsflyer.GsonHolder;
import com.appsflyer.StatsReporter;
import com.appsflyer.BuildSwitches;
import com.appsflyer.AppRuntime;
import com.appsflyer.LogUtil;

import messages.Message2;

import proto.ProtoMessage;

import socket.HandshakeResponse;
import socket.SocketConnection;
import socket.SocketListener;

public class ConnectionManager extends SocketListener {

    /**
     * Built on the first connect and reused afterwards, so a later change in consent or tags does
     * not alter the URLs.
     */
    String[] serverUrls;
    private String url = "";
    private FetchRequest socket;
    private boolean overrideSet = false;
    /**
     * Cleared on every successful connect, so an override covers attempts only up to the next
     * successful handshake.
     */
    private String overrideUid = null;
    private static String TAG = mx.StringDecoder.decode(new byte[]{}, "");

    public String getUrl() {
        return url;
    }

    /**
     * Lookup order: the UidStore value, then the override, then a device-derived default. A stored
     * uid that extractUid rejects yields "" instead of falling through to the next source.
     */
    private String resolveUserId() {
        //1. attempt to get UID
        String uid = UidStore.getUid();
        if (!TextUtils.isEmpty(uid)) {
            uid = extractUid(uid);
            Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, "") + uid);
            return uid;
        }
        //2. whether override exists
        if (overrideUid != null) {
            Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, "") + overrideUid);
            return overrideUid;
        }
        //3. fall back to the default id
        String id = DeviceInfo.getHashSuffix();
        Log.v(TAG, mx.StringDecoder.decode(new byte[]{}, "") + id);
        return id;
    }

    /**
     * Keeps the last segment after splitting on a separator, and only when
     * DeviceInfo.isValidHexSuffix accepts it. String.split treats the separator as a regular
     * expression, and input without the separator, or with a single segment, gives "".
     */
    private String extractUid(String rawUid) {
        if (TextUtils.isEmpty(rawUid))
            return "";

        if (!TextUtils.isEmpty(rawUid) && rawUid.contains(mx.StringDecoder.decode(new byte[]{}, ""))) {
            String[] split = rawUid.split(mx.StringDecoder.decode(new byte[]{}, ""));
            if (split.length > 1) {
                rawUid = split[split.length - 1];
                if (DeviceInfo.isValidHexSuffix(rawUid))
                    return rawUid;
            }
        }

        return "";
    }

    public void connect() {
        if (serverUrls == null) {
            // One URL per tag. The suffix depends on consent at the time of the first build, and
            // the test-mode flag is appended as the text "true" or "false".
            serverUrls = new String[ConfigManager.getInstance().getTags().length];
            String suffix =
                    PrivacyUtils.isConsentGranted(AppRuntime.getContext()) ? mx.StringDecoder.decode(new byte[]{}, "")
                            : mx.StringDecoder.decode(new byte[]{}, "");
            for (int i = 0; i < serverUrls.length; i++) {
                serverUrls[i] = ConfigManager.getInstance().getTags()[i]  + suffix + mx.StringDecoder.decode(new byte[]{}, "") + mx.StringDecoder.decode(new byte[]{}, "") + BuildSwitches.isTestMode();

                DebugLog.logDebug(TAG, serverUrls[i]);
            }
        }
        // The field is cleared before the old socket is recycled, so any callback it still raises
        // fails the current-socket check.
        FetchRequest oldSocket = socket;
        socket = null;
        if (oldSocket != null) {
            oldSocket.recycle();
        }
        // 신호
        TrackerFacade.getInstance().trackLoginStart();
        //start
        WeightManager.getInstance().start(serverUrls, new WeightManager.Listener() {
            @Override
            public void onSuccess(FetchRequest socket, HandshakeResponse response) {
                Log.v(mx.StringDecoder.decode(new byte[]{}, ""), mx.StringDecoder.decode(new byte[]{}, ""));

                TrackerFacade.getInstance().trackLoginSucceed();

                // A successful handshake consumes any override uid.
                overrideSet = false;
                overrideUid = null;
                url = socket.getUrl();
                // Set before onOpen is called, because onOpen ignores sockets other than the
                // current one.
                ConnectionManager.this.socket = socket;

                socket.setListener(ConnectionManager.this);
                ConnectionManager.this.onOpen(socket, response);
            }

            @Override
            public void onFailure() {
                //feedback
                ConnectionManager.this.onDisconnect(null, 0, "");
            }
        });
    }

    /**
     * Reads the field into a local variable so the null check and the send use the same socket
     * even if the field is cleared in between.
     */
    boolean send(String message) {
        SocketConnection socket = this.socket;
        if (socket == null)
            return false;
        return socket.send(message);
    }

    public boolean sendMessage(Message2 message) {
        // MessageData and AdData are sent even when ConnectionStatus reports no connection; every
        // other type needs it. All types still need a live socket.
        if (!(message instanceof MessageData) && !(message instanceof AdData)) {
            if (!ConnectionStatus.getInstance().isConnected())
                return false;
        }
        return send(GsonHolder.getGson().toJson(message));
    }

    /**
     * A buffer that ProtoMessage cannot parse, or a send that fails, returns false instead of
     * throwing.
     */
    public boolean sendBytes(byte[] buffer) {
        try {

            if (socket == null)
                return false;
            ProtoMessage message = ProtoMessage.parse(buffer);
            if (socket.send(message))
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Opening the main socket starts the tracking socket, so tracking connects only after a server
     * has accepted the handshake.
     */
    @Override
    public void onOpen(SocketConnection socket, HandshakeResponse response) {
        if (this.socket != socket)
            return; // not the current socket

        LogUtil.d(TAG, mx.StringDecoder.decode(new byte[]{}, ""));
        //setup tracking socket
        TrackingSocketManager.getInstance().connect();
    }

    @Override
    public void onMessage(SocketConnection socket, ProtoMessage message) {
        if (this.socket != socket)
            return; // not the current socket

        //proxy
        TrackingSocketManager.getInstance().sendMessage(message);
    }

    @Override
    public void onStatus(SocketConnection socket, int code, String message) {
        if (this.socket != socket)
            return; // not the current socket

        LogUtil.d(TAG, mx.StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onDisconnect(SocketConnection socket, int code, String reason) {
        if (this.socket != socket)
            return; // not the current socket
        //cleanup socket variable
        onClosed();
        LogUtil.d(TAG, mx.StringDecoder.decode(new byte[]{}, "") + code + reason);
        //feedback
        TrackingSocketManager.getInstance().sendStatus(code, reason);
        EventBus.getInstance().post(EventType.CONNECTION_CLOSED, null);
        StatsReporter.reportError(mx.StringDecoder.decode(new byte[]{}, "") + code + reason);
    }

    private void onClosed() {
        socket = null;
    }

    @Override
    public void onFailure(SocketConnection socket, Throwable t, @Nullable HandshakeResponse response) {
        if (this.socket != socket)
            return; // not the current socket
        onClosed();
        LogUtil.d(TAG, mx.StringDecoder.decode(new byte[]{}, ""));

        //feedback
        TrackingSocketManager.getInstance().sendText(mx.StringDecoder.decode(new byte[]{}, ""));
        EventBus.getInstance().post(EventType.CONNECTION_FAILED, null);
        StatsReporter.reportError(mx.StringDecoder.decode(new byte[]{}, "") + t.getMessage());
    }

    // Singleton
    private static ConnectionManager instance;

    /**
     * Created on first call and reused afterwards.
     */
    public static ConnectionManager getInstance() {
        if (instance == null)
            instance = new ConnectionManager();
        return instance;
    }

    /**
     * Prepares only the tracking socket; connect() must still be called to open the main socket.
     */
    public void init() {
        TrackingSocketManager.getInstance().init();
    }

    /**
     * The override is used by resolveUserId only when UidStore has no uid.
     */
    public void setOverrideUid(String overrideUid) {
        overrideSet = true;
        this.overrideUid = overrideUid;
    }
}
