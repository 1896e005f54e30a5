package app.math;

import kotlin.Metadata;
import kotlin.SinceKotlin;

// Facade class joining the kotlin.math file parts.
@Metadata(xi = 1, mv = {1, 5, 1}, d1 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, k = 4)
public final class MathKt extends MathKt__MathJVMKt {
    public static final double E = 2.718281828459045d;
    public static final double PI = 3.141592653589793d;

    private MathKt() {
    }

    // Empty methods that carry the @SinceKotlin annotation of PI and E.
    @SinceKotlin(version = "1.2")
    public static void getPI$annotations() {
    }

    @SinceKotlin(version = "1.2")
    public static void getE$annotations() {
    }
}
