package app.model2;

import messages.Message2;

/** An ad report to the server; ConnectionManager and SocketClient send it even before the login is done. */
public class AdData extends Message2<Object> {
}
