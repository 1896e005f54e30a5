package messages;

/** A message the server answers with: the Message2 envelope whose data is the typed payload. */
public class ResponseMessage<T> extends Message2<T> {
}
