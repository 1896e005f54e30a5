/*
 * Generic envelope pairing a channel and type with a typed data payload.
 */
package messages;

public class Message2<T> {

    @app.serialize.JsonKey("")
    public String channel;

    @app.serialize.JsonKey("")
    public T data;

    @app.serialize.JsonKey("")
    public String type;
}
