package app.ranges;

import kotlin.Metadata;

// Facade class joining the kotlin.ranges file parts.
@Metadata(xi = 1, mv = {1, 5, 1}, d1 = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, k = 4)
public final class RangesKt extends RangesKt___RangesKt {
    private RangesKt() {
    }
}
