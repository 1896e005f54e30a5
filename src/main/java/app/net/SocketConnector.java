package app.net;

import app.fetch.FetchRequest;
import app.fetch.WeightManager;

import socket.HandshakeResponse;

/** Picks one of the server addresses for SocketClient: app.fetch.WeightManager's race, on a WeightManager of its own. */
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

    // in mode A net.melroro.ConnectionManager races on WeightManager.getInstance() at the same time
    private final WeightManager race = new WeightManager() {
    };

    public void connect(String[] urls, final Callback callback) {
        race.start(urls, new WeightManager.Listener() {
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
