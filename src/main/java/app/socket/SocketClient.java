/*
 * Owns the single socket connection. connect builds a list of candidate URLs from ConfigManager
 * tags and device flags, hands it to SocketConnector, and keeps whichever connection succeeds.
 * Listener callbacks first check that they come from the current connection, then publish
 * SOCKET_OPENED, MESSAGE, SOCKET_CLOSED or SOCKET_FAILURE on the EventBus. The URL list is built
 * once and reused until setOverrideUid marks it for rebuilding.
 */
package app.socket;

import websocket.HandshakeResponse;
import websocket.SocketListener;
import websocket.WebSocketChannel;

import ads.util.XorCodec;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import analytics.UidStore;

import app.billing.FlagChecker;
import app.config3.ConfigManager;
import app.events.EventBus;
import events.EventType;
import app.model2.AdData;
import app.model2.MessageData;
import app.net.SocketConnection;
import app.net.SocketConnector;
import app.util2.DeviceInfo;
import app.util2.PrivacyUtils;

import billing.TrackerFacade;

import com.appsflyer.AppRuntime;

import messages.Message2;
import messages.ObjectMessage;

public class SocketClient extends SocketListener {
    /**
     * Candidate URLs, one per ConfigManager tag; null means they are built on the next connect.
     */
    String[] urls;

    private static SocketClient instance;
    private String url = "";
    /**
     * The current connection. Each listener callback compares its channel to this field by
     * identity and ignores any other channel.
     */
    private SocketConnection connection;
    private boolean resetPending = false;    // 标记：是否需要重置 URL
    private String overrideUid = null;      // 覆盖的设备ID

    /**
     * Address of the last successful connection; empty until one succeeds.
     */
    public String getUrl() {
        return url;
    }

    public static SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }

        return instance;
    }

    private static String TAG = "";
    static {

        TAG = XorCodec.xorToString(new byte[]{}, "");
    }

    /**
     * Priority order: a non-empty UidStore uid, reduced through extractToken; else overrideUid;
     * else DeviceInfo.getHashSuffix. A uid with no valid token yields an empty id, and the
     * override is not used in that case.
     */
    private String resolveDeviceId() {
        String id;

        String uid = UidStore.getUid();
        if (!TextUtils.isEmpty(uid)) {
            id = extractToken(uid);
            Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + id);
        } else {
            if (overrideUid != null) {
                id = overrideUid;
                Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + id);
            } else {
                id = DeviceInfo.getHashSuffix();
                Log.v(TAG, XorCodec.xorToString(new byte[]{}, "") + id);
            }
        }

        return id;
    }

    private String extractToken(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        String tail = "";
        // String.split treats its argument as a regular expression and drops trailing empty
        // pieces. The last remaining piece is returned only when there are at least two pieces and
        // DeviceInfo.isValidHexSuffix accepts it.
        if (!TextUtils.isEmpty(value) && value.contains(XorCodec.xorToString(new byte[]{}, ""))) {
            String[] temp = value.split(XorCodec.xorToString(new byte[]{}, ""));
            if (temp.length > 1) {
                tail = temp[temp.length - 1];

                if (DeviceInfo.isValidHexSuffix(tail)) {
                    return tail;
                }
            }
        }

        return "";
    }

    public void init() {
        ReconnectScheduler.getInstance().init();
    }

    public void connect() {
        // 如果标记了需要重置，重新生成 URL
        if (resetPending) {
            urls = null;
        }

        if (urls == null) {
            urls=new String[ConfigManager.getInstance().getTags().length];

            String releaseSuffix = PrivacyUtils.isEnabled(AppRuntime.getContext())
                    ? XorCodec.xorToString(new byte[]{}, "")
                    : XorCodec.xorToString(new byte[]{}, "");


            // Each URL is built from the tag plus a suffix picked by PrivacyUtils.isEnabled. The
            // device id is added when release is allowed, then one of two suffixes is added when
            // the check has passed.
            for (int i = 0; i < urls.length; i++) {
                urls[i] = ConfigManager.getInstance().getTags()[i] + (releaseSuffix);

                if (FlagChecker.getInstance().isReleaseAllowed()) {
                    urls[i] = urls[i] + XorCodec.xorToString(new byte[]{}, "") + resolveDeviceId();
                }

                if (FlagChecker.getInstance().isCheckPassed()) {
                    if (FlagChecker.getInstance().isReleaseAllowed()) {
                        urls[i] = urls[i] + XorCodec.xorToString(new byte[]{}, "");
                    } else {
                        urls[i] = urls[i] + XorCodec.xorToString(new byte[]{}, "");
                    }
                }
            }
        }

        // 先释放旧连接再创建新连接
        if (connection != null) {
            SocketConnection old = connection;

            connection = null;

            old.recycle();
        }



        TrackerFacade.getInstance().trackLoginStart();

        SocketConnector.getInstance()
                .connect(urls, new SocketConnector.Callback() {
                    @Override
                    public void onConnected(SocketConnection client, HandshakeResponse response) {
                        Log.v(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));

                        TrackerFacade.getInstance().trackLoginSucceed();

                        resetPending = false;
                        overrideUid = null;

                        url = client.getUrl();
                        // The connection is stored before onOpen runs, so onOpen's identity check
                        // passes for it.
                        connection = client;
                        client.setListener(SocketClient.this);

                        // 第一次连接成功回调
                        onOpen(client, response);
                    }

                    @Override
                    public void onFailed() {
                        // Reuses the close path with a null channel. It passes the identity check
                        // only while no connection is stored, which is the case after connect
                        // cleared the old one unless another connection was stored meanwhile.
                        onCloseRequested(null, 0, "");
                    }
                });

    }

    boolean send(String msg) {
        if (connection == null) {
            return false;
        }

        return connection.send(msg);
    }

    public boolean sendEvent(Message2 message) {
        // MessageData and AdData may be sent before ConnectionManager is ready, while other
        // messages are refused. Every message still returns false when no connection exists.
        if (!(message instanceof MessageData) && !(message instanceof AdData) && !ConnectionManager.getInstance().isReady()) {
            return false;
        }

        return send(com.appsflyer.GsonHolder.getGson().toJson(message));
    }

    /*************************** websocket ***************************/
    @Override
    public void onOpen(WebSocketChannel ws, HandshakeResponse response) {
        if (connection != ws) {
            return;
        }

        com.appsflyer.LogUtil.d(TAG, XorCodec.xorToString(new byte[]{}, ""));

        EventBus.getInstance().publish(EventType.SOCKET_OPENED, null);
    }

    @Override
    public void onMessage(WebSocketChannel ws, String text) {
        if (connection != ws) {
            return;
        }
        com.appsflyer.LogUtil.d(TAG, XorCodec.xorToString(new byte[]{}, ""));

        ObjectMessage data = com.appsflyer.GsonHolder.getGson().fromJson(text, ObjectMessage.class);
        // The raw JSON text is kept in route alongside the parsed fields.
        data.route = text;

        // publish事件
        EventBus.getInstance().publish(EventType.MESSAGE, data);
    }

    @Override
    public void onClosing(WebSocketChannel ws, int code, String reason) {
        if (connection != ws) {
            return;
        }

        com.appsflyer.LogUtil.d(TAG, XorCodec.xorToString(new byte[]{}, ""));

    }

    @Override
    public void onCloseRequested(WebSocketChannel ws, int code, String reason) {
        if (connection != ws) {
            return;
        }

        // The connection is cleared before SOCKET_CLOSED is published, so any listener that
        // reconnects starts with no connection stored.
        onClosed();

        com.appsflyer.LogUtil.d(TAG, XorCodec.xorToString(new byte[]{}, ""));

        // publish事件
        EventBus.getInstance().publish(EventType.SOCKET_CLOSED, null);
    }

    private void onClosed() {
        connection = null;
    }

    @Override
    public void onFailure(WebSocketChannel ws, Throwable t, @Nullable HandshakeResponse response) {
        if (connection != ws) {
            return;
        }

        onClosed();
        com.appsflyer.LogUtil.d(TAG, XorCodec.xorToString(new byte[]{}, ""));

        // publish事件
        EventBus.getInstance().publish(EventType.SOCKET_FAILURE, null);
    }

    public void setOverrideUid(String uid) {
        // Takes effect on the next connect; the current connection and url are left as they are.
        resetPending = true; // 标记需要重新生成 URL
        overrideUid = uid;
    }
}
