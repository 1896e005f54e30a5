package app.config2;

import com.appsflyer.k_2;

import ads.util.XorCodec;

public class SessionCounter {
    private long count = 0;
    private static final SessionCounter INSTANCE = new SessionCounter();

    private SessionCounter() {}

    public static SessionCounter getInstance() {
        return INSTANCE;
    }

    public void increment() {
        count++;
        if (count == 1) {
            k_2.dX(XorCodec.xorToString(new byte[]{}, ""));
        }
    }
}
