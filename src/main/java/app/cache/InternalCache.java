package app.cache;

import client.Request;
import client.Response;

import java.io.IOException;

public interface InternalCache {
  Response get(Request request) throws IOException;
  CacheEditor openEditor(Response response) throws IOException;
  void update(Response cached, Response network);
  void remove(Request request) throws IOException;
  void trackConditionalCacheHit();
  void trackResponse(CacheStrategy cacheStrategy);


}
