/*
 * Models a time reply whose payload holds a single int time value.
 */
package app.remote;

import app.serialize.JsonKey;
import messages.ResponseMessage;

public class TimeResponse extends ResponseMessage<TimeResponse.TimeInfo> {
    public static class TimeInfo {
        @JsonKey("")
        public int time;
    }
}
