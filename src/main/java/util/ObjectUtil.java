/*
 * Makes unmodifiable snapshot copies of lists and compares objects null-safely, with two nulls
 * counting as equal.
 */
package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectUtil {
    public static <T> List<T> immutableList(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
