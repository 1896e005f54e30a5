package net;

/** A request to one server address whose outcome goes to a RequestCallback (app.fetch.FetchRequest is the socket one). */
public abstract class HttpRequest {
    protected final String url;

    protected HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
