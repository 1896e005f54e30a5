package net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls over OkHttp (the report queue calls them off the main thread), and the OkHttp client that
 * the sockets of app.fetch share. get/post give the body of a 2xx answer, or null.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OkHttpClient client;

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static String get(String url) {
        return execute(url, null);
    }

    public static String post(String url, String json) {
        return execute(url, RequestBody.create(json, JSON));
    }

    private static String execute(String url, RequestBody body) {
        try (Response response = client().newCall(new Request.Builder().url(url).method(body == null ? "GET" : "POST", body).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
