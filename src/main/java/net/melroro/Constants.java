package net.melroro;

public class Constants {
    public static final String loginDelayKey;

    public static final String mismatchedCfcKey;

    static {
        loginDelayKey = mx.a_2.g(new byte[]{},
                "");
        mismatchedCfcKey = mx.a_2.g(new byte[]{}, "");
    }
}
