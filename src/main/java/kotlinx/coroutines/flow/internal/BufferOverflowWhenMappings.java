/*
 * Maps each BufferOverflow constant to a 1-based case number, indexed by ordinal, so a switch over
 * the enum can branch on a plain int.
 */
package kotlinx.coroutines.flow.internal;

import kotlin.Metadata;
import kotlinx.coroutines.channels.BufferOverflow;

@Metadata(mv = {1, 4, 0}, bv = {1, 0, 3}, k = 3)
public final class BufferOverflowWhenMappings {
    // Switch indices for the BufferOverflow constants
    public static final int[] $EnumSwitchMapping$0 = new int[BufferOverflow.values().length];

    static {
        // SUSPEND gets 1, DROP_OLDEST 2 and DROP_LATEST 3; any unlisted constant keeps 0.
        $EnumSwitchMapping$0[BufferOverflow.SUSPEND.ordinal()] = 1;
        $EnumSwitchMapping$0[BufferOverflow.DROP_OLDEST.ordinal()] = 2;
        $EnumSwitchMapping$0[BufferOverflow.DROP_LATEST.ordinal()] = 3;
    }
}
