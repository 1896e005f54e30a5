/*
 * Wraps one OkHttp WebSocket and tracks it in a State that moves from RUNNING to OPEN, FAILED or
 * CANCELLED. OkHttp's callbacks are reposted to the main looper, where the state changes. There
 * the RequestCallback, the binary listener and the text listener are each called only if still
 * set. release ends only the RequestCallback; recycle clears all three and closes the socket;
 * cancel aborts the socket but keeps the receivers.
 */
package app.fetch;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import net.HttpClient;
import net.HttpRequest;
import net.HttpResponse;
import net.RequestCallback;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import proto.ProtoMessage;

/**
 * One socket to one server address, opened over OkHttp's WebSocket as soon as it is made. While a strategy races
 * it, open/close/failure go to the RequestCallback; the winner is released from the race and handed on to the
 * connection's listener (socket.SocketListener for binary frames, websocket.SocketListener for text). Every
 * callback runs on the main thread.
 */
public class FetchRequest extends HttpRequest implements socket.SocketConnection, app.net.SocketConnection {
    public enum State { RUNNING, OPEN, FAILED, CANCELLED }

    /**
     * Shared by all instances; posting through it moves every state change and callback onto the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestCallback callback;
    private socket.SocketListener listener;
    private websocket.SocketListener channelListener;
    private State state = State.RUNNING;
    private WebSocket webSocket;

    public FetchRequest(String url, RequestCallback callback) {
        super(url);
        this.callback = callback;
        try {
            // An unparsable URL makes Request.Builder throw IllegalArgumentException. The catch
            // sends it down the same failure path as a network error, posted to the main thread,
            // with webSocket left null.
            webSocket = HttpClient.client().newWebSocket(new Request.Builder().url(url).build(), new Events());
        } catch (IllegalArgumentException e) {
            new Events().onFailure(null, e, null);
        }
    }

    public State getState() {
        return state;
    }

    /** The race is over for this socket: its RequestCallback gets nothing more. */
    public void release() {
        // Only the RequestCallback is cleared; the socket, the state and the listeners stay, so
        // the winner keeps receiving frames.
        callback = null;
    }

    public void setListener(socket.SocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void setListener(websocket.SocketListener listener) {
        this.channelListener = listener;
    }

    /** Drops the socket: no more callbacks, and a normal close sent to the server. */
    @Override
    public void recycle() {
        callback = null;
        listener = null;
        channelListener = null;
        // FAILED is kept, so a socket that already failed is not relabelled as cancelled.
        if (state == State.RUNNING || state == State.OPEN) {
            state = State.CANCELLED;
        }
        // Code 1000 is the WebSocket normal closure. When OkHttp refuses the close because one is
        // already under way or the socket is gone, cancel discards it at once.
        if (webSocket != null && !webSocket.close(1000, null)) {
            webSocket.cancel();
        }
    }

    @Override
    public void cancel() {
        if (state == State.RUNNING || state == State.OPEN) {
            state = State.CANCELLED;
        }
        // Unlike recycle, the receivers stay set, so any later onFailure or onClosed still reaches
        // them and leaves the state CANCELLED.
        if (webSocket != null) {
            webSocket.cancel();
        }
    }

    @Override
    public boolean send(String text) {
        // False with no socket; otherwise OkHttp's answer, which is false once the socket is
        // closing or its outgoing buffer is full.
        return webSocket != null && webSocket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return webSocket != null && webSocket.send(bytes);
    }

    @Override
    public boolean send(ProtoMessage message) {
        return send(ByteString.of(message.toByteArray()));
    }

    @Override
    public boolean close(int code, @Nullable String reason) {
        return webSocket != null && webSocket.close(code, reason);
    }

    @Override
    public Request request() {
        return webSocket != null ? webSocket.request() : new Request.Builder().url(url).build();
    }

    @Override
    public long queueSize() {
        return webSocket != null ? webSocket.queueSize() : 0;
    }

    private class Events extends WebSocketListener {
        @Override
        public void onOpen(WebSocket ws, Response response) {
            mainHandler.post(() -> {
                // Only RUNNING becomes OPEN. A socket cancelled before this runs stays CANCELLED,
                // yet a callback not yet released is still told of success.
                if (state == State.RUNNING) {
                    state = State.OPEN;
                }
                if (callback != null) {
                    callback.onSuccess(FetchRequest.this, new HttpResponse(response));
                }
            });
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            mainHandler.post(() -> {
                if (channelListener != null) {
                    channelListener.onMessage(FetchRequest.this, text);
                }
            });
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            mainHandler.post(() -> {
                if (listener == null) {
                    return;
                }
                ProtoMessage message;
                try {
                    // Parsing runs on the main thread after the listener check, so binary frames
                    // cost nothing while no listener is set.
                    message = ProtoMessage.parse(bytes.toByteArray());
                } catch (RuntimeException e) {
                    return; // not a frame: dropped
                }
                listener.onMessage(FetchRequest.this, message);
            });
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Answering with the same code completes the closing handshake so OkHttp can go on to
            // onClosed; the reason is not echoed.
            ws.close(code, null);
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onStatus(FetchRequest.this, code, reason);
                }
                if (channelListener != null) {
                    channelListener.onClosing(FetchRequest.this, code, reason);
                }
            });
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            mainHandler.post(() -> {
                // A close after a cancel stays CANCELLED; any other close, even a normal one,
                // marks the socket FAILED.
                if (state != State.CANCELLED) {
                    state = State.FAILED;
                }
                if (callback != null) {
                    callback.onError(FetchRequest.this, code, reason);
                }
                if (listener != null) {
                    listener.onDisconnect(FetchRequest.this, code, reason);
                }
                if (channelListener != null) {
                    channelListener.onCloseRequested(FetchRequest.this, code, reason);
                }
            });
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, @Nullable Response response) {
            mainHandler.post(() -> {
                if (state != State.CANCELLED) {
                    state = State.FAILED;
                }
                // No response exists for the URL error raised in the constructor; otherwise one
                // wrapper is made and shared by all three receivers.
                HttpResponse handshake = response != null ? new HttpResponse(response) : null;
                if (callback != null) {
                    callback.onFailure(FetchRequest.this, t, handshake);
                }
                if (listener != null) {
                    listener.onFailure(FetchRequest.this, t, handshake);
                }
                if (channelListener != null) {
                    channelListener.onFailure(FetchRequest.this, t, handshake);
                }
            });
        }
    }
}
