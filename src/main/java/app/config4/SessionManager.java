/*
 * Keeps the current session in memory and saves the account id in encrypted preferences the first
 * time a session is set, so getAccountId still answers when no session is loaded. Each getter
 * returns a fallback (0, an empty string, null or a decoded default) when there is no session.
 */
package app.config4;

import android.text.TextUtils;

import com.appsflyer.GsonHolder;
import com.appsflyer.AppRuntime;

import api.ApiResponse;

import app.util2.AppHelper;

public class SessionManager {

    private static SessionManager INSTANCE = new SessionManager();
    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private ApiResponse.SessionData session;

    /**
     * The account id is saved only while none is stored yet, so the first id saved stays in place
     * even if a later session has another account. A null session is still assigned before the
     * account lookup throws and the exception is caught.
     */
    public void setSession(ApiResponse.SessionData session) {
        try {
            this.session = session;

            //auto save!!
            if (TextUtils.isEmpty(AppHelper.getDecryptedString(AppRuntime.getContext(), mx.StringDecoder.decode(new byte[]{}, ""), "")))
                AppHelper.saveEncryptedString(AppRuntime.getContext(), mx.StringDecoder.decode(new byte[]{}, ""), session.account.id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public ApiResponse.SessionData getSession() {
        return session;
    }

    public long getExpireTime(){
        if (session != null)
            return getSession().expireTime;
        return 0L;
    }

    public String getToken() {
        if (session != null)
            return getSession().token;
        return "";
    }

    public String getAccountId() {
        // With a session loaded, the id comes from it, not from the stored copy.
        if (session != null)
            return session.account.id;
        else
            return AppHelper.getDecryptedString(AppRuntime.getContext(), mx.StringDecoder.decode(new byte[]{}, ""), "");
    }

    public ApiResponse.ProfileData getProfile(){
        if(session!=null && session.profile!=null)
            return this.session.profile;
        return null;
    }

    /**
     * Serializes the session's extra data with the shared Gson instance.
     */
    public String getExtraJson(){
        if(session!=null && session.extra !=null)
            return GsonHolder.getGson().toJson(this.session.extra);
        return mx.StringDecoder.decode(new byte[]{}, "");
    }
}
