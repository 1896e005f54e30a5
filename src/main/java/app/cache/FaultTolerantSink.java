package app.cache;

import java.io.IOException;

import ob.k_2;
import ob.p_2;
import ob.x_2;

class FaultTolerantSink extends x_2 {
  private boolean failed;

  FaultTolerantSink(p_2 delegate) {
    super(delegate);
  }

  @Override public void b(k_2 source, long byteCount) throws IOException {
    if (failed) {
      source.skip(byteCount);
      return;
    }
    try {
      super.b(source, byteCount);
    } catch (IOException e) {
      failed = true;
      onException(e);
    }
  }

  @Override public void flush() throws IOException {
    if (failed) return;
    try {
      super.flush();
    } catch (IOException e) {
      failed = true;
      onException(e);
    }
  }

  @Override public void close() throws IOException {
    if (failed) return;
    try {
      super.close();
    } catch (IOException e) {
      failed = true;
      onException(e);
    }
  }

  protected void onException(IOException e) {
  }
}
