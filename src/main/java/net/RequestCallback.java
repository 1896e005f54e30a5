package net;

import androidx.annotation.Nullable;

/** What becomes of an HttpRequest: open, closed by the server (code and reason), or failed. */
public interface RequestCallback {
    void onSuccess(HttpRequest request, HttpResponse response);

    void onError(HttpRequest request, int code, String message);

    void onFailure(HttpRequest request, Throwable e, @Nullable HttpResponse response);
}
