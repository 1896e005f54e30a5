/*
 * Shared zero-length arrays, one per common element type. Callers can use them instead of
 * allocating a new empty array each time, since an array with no elements cannot be changed.
 */
package org.conscrypt;

/**
 * Empty array constants to prevent unnecessary allocations.
 */
final class EmptyArray {
    static final boolean[] BOOLEAN = new boolean[0];
    static final byte[] BYTE = new byte[0];
    static final char[] CHAR = new char[0];
    static final double[] DOUBLE = new double[0];
    static final int[] INT = new int[0];
    static final Class<?>[] CLASS = new Class[0];
    static final Object[] OBJECT = new Object[0];
    static final String[] STRING = new String[0];
    static final Throwable[] THROWABLE = new Throwable[0];
    static final StackTraceElement[] STACK_TRACE_ELEMENT = new StackTraceElement[0];

    /**
     * The private constructor keeps the class from being instantiated, because it holds only
     * constants.
     */
    private EmptyArray() {}
}
