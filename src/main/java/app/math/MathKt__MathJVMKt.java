package app.math;

/**
 * The JVM file part of the kotlin.math facade that MathKt joins. The stdlib keeps its own part package-private,
 * and no caller uses a member of it.
 */
class MathKt__MathJVMKt {
}
