package api;

import java.util.Map;

import app.remote.ConfigResponse;
import messages.ResponseMessage;

/** The server's answer (a ResponseMessage); after a login its data is the SessionData. */
public class ApiResponse<T> extends ResponseMessage<T> {
    public static class SessionData {
        public ConfigResponse.ConfigBody config;
        public AccountData account;
        public long expireTime;
        public String token;
        public ProfileData profile;
        public Map<String, Object> extra;
    }

    public static class AccountData {
        public String id;
    }

    public static class ProfileData {
    }
}
