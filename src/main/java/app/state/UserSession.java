package app.state;

import api.ApiResponse;
import app.config4.SessionManager;

/**
 * 模式 A 的登录会话：读 app.config4.SessionManager 保存的会话
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public static class ConversionData {
        public String developerPayload;
    }

    /** The data handed to a purchase: the logged-in account's id as the developer payload. */
    public ConversionData getConversionData() {
        ConversionData data = new ConversionData();
        ApiResponse.SessionData session = SessionManager.getInstance().getSession();
        if (session != null && session.account != null) {
            data.developerPayload = session.account.id;
        }
        return data;
    }

    public String getAccountId() {
        return SessionManager.getInstance().getAccountId();
    }

    public String getExtraJson() {
        return SessionManager.getInstance().getExtraJson();
    }
}
