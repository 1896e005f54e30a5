package app.cache;

import java.io.IOException;

import ob.p_2;

public interface CacheEditor {
  p_2 newSink() throws IOException;
  void abort();
}
