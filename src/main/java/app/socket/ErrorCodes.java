/*
 * Holds three public error-code strings; the static block replaces each literal default with a
 * value from XorCodec.xorToString when the class initializes.
 */
package app.socket;

import ads.util.XorCodec;

public class ErrorCodes {
    public static String reloginDelayCode = "RELOGIN MUST DELAY";
    public static String cfcMismatchCode = "CFC_MISMATCHED";
    public static String mustUpdateCode = "MUST UPDATE";

    static {

        reloginDelayCode = XorCodec.xorToString(new byte[]{}, "");
        cfcMismatchCode = XorCodec.xorToString(new byte[]{}, "");
        mustUpdateCode = XorCodec.xorToString(new byte[]{}, "");
    }
}
