/*
 * Turns java.text.DateFormat style constants (FULL, LONG, MEDIUM, SHORT) into SimpleDateFormat
 * instances with fixed patterns in the US locale, so output does not vary with the device locale.
 * Date-only formats and the date half of date-time formats come from separate pattern tables, and
 * the time half comes from a third.
 */
package app.json;

import ads.util.XorCodec;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    public DateFormats() {
    }

    /**
     * Returns a new instance on each call, since SimpleDateFormat keeps mutable parsing state; an
     * unknown style throws IllegalArgumentException from datePattern.
     */
    public static DateFormat getDateFormat(int dateStyle) {
        return new SimpleDateFormat(datePattern(dateStyle), Locale.US);
    }

    public static DateFormat getDateTimeFormat(int dateStyle, int timeStyle) {
        // For example, getDateTimeFormat(DateFormat.MEDIUM, DateFormat.SHORT) joins
        // dateComponentPattern(MEDIUM) and timePattern(SHORT) with one space; either unknown style
        // throws before any formatter is built.
        String pattern = dateComponentPattern(dateStyle) + " " + timePattern(timeStyle);
        return new SimpleDateFormat(pattern, Locale.US);
    }

    private static String datePattern(int style) {
        switch (style) {
            case DateFormat.FULL:
                return XorCodec.xorToString(new byte[]{}, "");
            case DateFormat.LONG:
                return XorCodec.xorToString(new byte[]{}, "");
            case DateFormat.MEDIUM:
                return XorCodec.xorToString(new byte[]{}, "");
            case DateFormat.SHORT:
                return XorCodec.xorToString(new byte[]{}, "");
            default:
                throw new IllegalArgumentException(XorCodec.xorToString(new byte[]{}, "") + style);
        }
    }

    private static String dateComponentPattern(int dateStyle) {
        switch (dateStyle) {
            case DateFormat.FULL:
                return XorCodec.xorToString(new byte[]{}, "");
            case DateFormat.LONG:
                return XorCodec.xorToString(new byte[]{}, "");
            case DateFormat.MEDIUM:
                return XorCodec.xorToString(new byte[]{}, "");
            case DateFormat.SHORT:
                return XorCodec.xorToString(new byte[]{}, "");
            default:
                throw new IllegalArgumentException(XorCodec.xorToString(new byte[]{}, "") + dateStyle);
        }
    }

    private static String timePattern(int timeStyle) {
        switch (timeStyle) {
            // FULL and LONG share one time pattern.
            case DateFormat.FULL:
            case DateFormat.LONG:
                return XorCodec.xorToString(new byte[]{}, "");
            case DateFormat.MEDIUM:
                return XorCodec.xorToString(new byte[]{}, "");
            case DateFormat.SHORT:
                return XorCodec.xorToString(new byte[]{}, "");
            default:
                throw new IllegalArgumentException(XorCodec.xorToString(new byte[]{}, "") + timeStyle);
        }
    }
}
