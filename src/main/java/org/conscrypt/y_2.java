package org.conscrypt;

/**
 * Empty array constants to prevent unnecessary allocations.
 */
final class y_2 {
    static final boolean[] ghr = new boolean[0];
    static final byte[] ghs = new byte[0];
    static final char[] ght = new char[0];
    static final double[] ghu = new double[0];
    static final int[] INT = new int[0];
    static final Class<?>[] ghv = new Class[0];
    static final Object[] OBJECT = new Object[0];
    static final String[] ghw = new String[0];
    static final Throwable[] ghx = new Throwable[0];
    static final StackTraceElement[] ghy = new StackTraceElement[0];

    private y_2() {}
}
