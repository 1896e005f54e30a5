package net;

import okhttp3.Response;

/** The server's answer that opened an HttpRequest's socket (another name of websocket.HandshakeResponse). */
public class HttpResponse extends socket.HandshakeResponse {
    public HttpResponse(Response response) {
        super(response);
    }
}
