package app.net;

import app.fetch.FetchRequest;
import app.fetch.WeightManager;

import socket.HandshakeResponse;

/** Picks one of the server addresses for SocketClient: another name of app.fetch.WeightManager's race. */
public class SocketConnector {
    private static SocketConnector instance;

    public static SocketConnector getInstance() {
        if (instance == null) {
            instance = new SocketConnector();
        }
        return instance;
    }

    public interface Callback {
        void onConnected(SocketConnection client, websocket.HandshakeResponse response);

        void onFailed();
    }

    public void connect(String[] urls, final Callback callback) {
        WeightManager.getInstance().start(urls, new WeightManager.Listener() {
            @Override
            public void onSuccess(FetchRequest request, HandshakeResponse response) {
                callback.onConnected(request, response);
            }

            @Override
            public void onFailure() {
                callback.onFailed();
            }
        });
    }
}
