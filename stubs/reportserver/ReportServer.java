// Stand-in for the analytics report server (analytics.ReportQueue / EventQueue), on 127.0.0.1 over OkHttp's
// MockWebServer. It keeps every request it receives ("METHOD path" and body) and answers as the queue reads it:
// result 0 and a data object with the last message id it has issued and an empty list of ids to send again.
// Its JSON keys are the client's own (hidden) keys.
package reportserver;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.util.XorCodec;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ReportServer {
    private final MockWebServer server = new MockWebServer();
    private final List<String> received = new ArrayList<>();
    private long lastMsgId = 0;

    /** Starts the server and returns its address (http://127.0.0.1:port). */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getMethod() + " " + request.getPath(), request.getBody().readUtf8());
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + server.getPort();
    }

    private synchronized MockResponse answer(String request, String body) {
        received.add(request + "\n" + body);
        try {
            if (request.startsWith("POST")) {
                lastMsgId++;
            }
            JSONObject data = new JSONObject();
            data.put(XorCodec.xorToString(new byte[]{}, ""), lastMsgId);
            data.put(XorCodec.xorToString(new byte[]{}, ""), new JSONArray());
            JSONObject result = new JSONObject();
            result.put(XorCodec.xorToString(new byte[]{}, ""), 0);
            result.put(XorCodec.xorToString(new byte[]{}, ""), data);
            return new MockResponse().setBody(result.toString());
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    /** What the server has received so far, oldest first: "METHOD path\nbody". */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }
}
