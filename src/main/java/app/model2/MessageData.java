package app.model2;

import messages.Message2;

/** A plain message to the server; sent even before the login is done, like AdData. */
public class MessageData extends Message2<Object> {
}
