package app.ranges;

/**
 * The generated file part of the kotlin.ranges facade that RangesKt joins. The stdlib keeps its own part
 * package-private, and no caller uses a member of it.
 */
class RangesKt___RangesKt {
}
