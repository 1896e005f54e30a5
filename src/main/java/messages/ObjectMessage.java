/*
 * Message envelope with untyped data plus an added route string.
 */
package messages;

public class ObjectMessage extends Message2<Object> {
    public String route;
}
