/*
 * Wraps an error reply whose payload is a single message string.
 */
package app.remote;

import messages.ResponseMessage;

import app.serialize.JsonKey;

public class ErrorResponse extends ResponseMessage<ErrorResponse.ErrorDetail> {
    public static class ErrorDetail {
        @JsonKey("")
        public String message;
    }
}
