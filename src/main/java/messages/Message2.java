package messages;

public class Message2<T> {

    @of.a_2("")
    public String channel;

    @of.a_2("")
    public T data;

    @of.a_2("")
    public String type;
}
