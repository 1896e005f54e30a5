/*
 * Models a status reply carrying a status integer, a code string, a type string and a quantity,
 * all as JsonKey-tagged fields with no behavior.
 */
package app.remote;

import app.serialize.JsonKey;
import messages.ResponseMessage;

public class StatusResponse extends ResponseMessage<StatusResponse.StatusDetail> {
    public static class StatusDetail {
        @JsonKey("")
        public int status;
        @JsonKey("")
        public String code;
        @JsonKey("")
        public String type;
        @JsonKey("")
        public int quantity;
    }
}
