/*
 * Carries only a message's route and type, without any data.
 */
package messages;

public class Payload {

    public String route;

    public String type;
}
