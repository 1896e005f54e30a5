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

import com.appsflyer.a_2;
import com.appsflyer.c_2;
import com.appsflyer.f_2;
import com.appsflyer.g_2;
import com.appsflyer.m_2;

import messages.Message2;

import proto.ProtoMessage;

import socket.HandshakeResponse;
import socket.SocketConnection;
import socket.SocketListener;

public class ConnectionManager extends SocketListener {

    String[] serverUrls;
    private String url = "";
    private FetchRequest socket;
    private boolean overrideSet = false;
    private String overrideUid = null;
    private static String TAG = mx.a_2.g(new byte[]{}, "");

    public String getUrl() {
        return url;
    }

    private String resolveUserId() {
        //1. attempt to get UID
        String uid = UidStore.getUid();
        if (!TextUtils.isEmpty(uid)) {
            uid = extractUid(uid);
            Log.v(TAG, mx.a_2.g(new byte[]{}, "") + uid);
            return uid;
        }
        //2. whether override exists
        if (overrideUid != null) {
            Log.v(TAG, mx.a_2.g(new byte[]{}, "") + overrideUid);
            return overrideUid;
        }
        //3. fall back to the default id
        String id = DeviceInfo.getHashSuffix();
        Log.v(TAG, mx.a_2.g(new byte[]{}, "") + id);
        return id;
    }

    private String extractUid(String rawUid) {
        if (TextUtils.isEmpty(rawUid))
            return "";

        if (!TextUtils.isEmpty(rawUid) && rawUid.contains(mx.a_2.g(new byte[]{}, ""))) {
            String[] split = rawUid.split(mx.a_2.g(new byte[]{}, ""));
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
            serverUrls = new String[ConfigManager.getInstance().getTags().length];
            String suffix =
                    PrivacyUtils.isConsentGranted(g_2.iX()) ? mx.a_2.g(new byte[]{}, "")
                            : mx.a_2.g(new byte[]{}, "");
            for (int i = 0; i < serverUrls.length; i++) {
                serverUrls[i] = ConfigManager.getInstance().getTags()[i]  + suffix + mx.a_2.g(new byte[]{}, "") + mx.a_2.g(new byte[]{}, "") + f_2.np();

                DebugLog.logDebug(TAG, serverUrls[i]);
            }
        }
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
                Log.v(mx.a_2.g(new byte[]{}, ""), mx.a_2.g(new byte[]{}, ""));

                TrackerFacade.getInstance().trackLoginSucceed();

                overrideSet = false;
                overrideUid = null;
                url = socket.getUrl();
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

    boolean send(String message) {
        SocketConnection socket = this.socket;
        if (socket == null)
            return false;
        return socket.send(message);
    }

    public boolean sendMessage(Message2 message) {
        if (!(message instanceof MessageData) && !(message instanceof AdData)) {
            if (!ConnectionStatus.getInstance().isConnected())
                return false;
        }
        return send(a_2.mQ().toJson(message));
    }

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

    @Override
    public void onOpen(SocketConnection socket, HandshakeResponse response) {
        if (this.socket != socket)
            return; // not the current socket

        m_2.d(TAG, mx.a_2.g(new byte[]{}, ""));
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

        m_2.d(TAG, mx.a_2.g(new byte[]{}, ""));
    }

    @Override
    public void onDisconnect(SocketConnection socket, int code, String reason) {
        if (this.socket != socket)
            return; // not the current socket
        //cleanup socket variable
        onClosed();
        m_2.d(TAG, mx.a_2.g(new byte[]{}, "") + code + reason);
        //feedback
        TrackingSocketManager.getInstance().sendStatus(code, reason);
        EventBus.getInstance().post(EventType.CONNECTION_CLOSED, null);
        c_2.reportError(mx.a_2.g(new byte[]{}, "") + code + reason);
    }

    private void onClosed() {
        socket = null;
    }

    @Override
    public void onFailure(SocketConnection socket, Throwable t, @Nullable HandshakeResponse response) {
        if (this.socket != socket)
            return; // not the current socket
        onClosed();
        m_2.d(TAG, mx.a_2.g(new byte[]{}, ""));

        //feedback
        TrackingSocketManager.getInstance().sendText(mx.a_2.g(new byte[]{}, ""));
        EventBus.getInstance().post(EventType.CONNECTION_FAILED, null);
        c_2.reportError(mx.a_2.g(new byte[]{}, "") + t.getMessage());
    }

    // Singleton
    private static ConnectionManager instance;

    public static ConnectionManager getInstance() {
        if (instance == null)
            instance = new ConnectionManager();
        return instance;
    }

    public void init() {
        TrackingSocketManager.getInstance().init();
    }

    public void setOverrideUid(String overrideUid) {
        overrideSet = true;
        this.overrideUid = overrideUid;
    }
}
