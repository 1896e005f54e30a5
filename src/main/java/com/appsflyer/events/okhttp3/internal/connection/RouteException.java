package com.appsflyer.events.okhttp3.internal.connection;

import ads.util.XorCodec;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An exception thrown when attempting to connect through a route.
 *
 * <p>Keeps the most recent connect failure; each newer failure is linked to the one before it.
 */
public final class RouteException extends RuntimeException {

  private static final Method addSuppressedMethod;

  private IOException lastConnectException;

  static {
    Method m = null;
    try {
      m = Throwable.class.getDeclaredMethod(XorCodec.xorToString(new byte[]{}, ""), Throwable.class);
    } catch (Exception e) {
      // Not available
    }
    addSuppressedMethod = m;
  }

  public RouteException(IOException cause) {
    super(cause);
    this.lastConnectException = cause;
  }

  public IOException getLastConnectException() {
    return lastConnectException;
  }

  public void addConnectException(IOException e) {
    suppress(e, lastConnectException);
    this.lastConnectException = e;
  }

  private void suppress(IOException thrown, IOException suppressed) {
    if (addSuppressedMethod != null) {
      try {
        addSuppressedMethod.invoke(thrown, suppressed);
      } catch (InvocationTargetException | IllegalAccessException ignored) {
      }
    }
  }
}
