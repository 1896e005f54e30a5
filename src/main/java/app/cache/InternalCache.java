/*
 * Declares the cache operations that HTTP code calls: look up a stored response, open an editor to
 * store one, update or remove an entry, and record conditional hits and chosen strategies.
 */
package app.cache;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheStrategy;

import java.io.IOException;

public interface InternalCache {
  Response get(Request request) throws IOException;
  CacheEditor openEditor(Response response) throws IOException;
  void update(Response cached, Response network);
  void remove(Request request) throws IOException;
  void trackConditionalCacheHit();
  void trackResponse(CacheStrategy cacheStrategy);


}
