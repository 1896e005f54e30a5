/*
 * Gives a cache writer a sink for an entry's bytes, or lets it abandon the edit.
 */
package app.cache;

import java.io.IOException;

import okio.Sink;

public interface CacheEditor {
  Sink newSink() throws IOException;
  void abort();
}
