/*
 * Response body with only a long error code and a message.
 */
package app.response;

public class ResultResponse {
    public long errorCode;
    public String message;
}
