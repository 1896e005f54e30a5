package event;

/** The priority of a PrioritizedEvent. */
public enum BufferOverflowMapping {
    DEFAULT, VERY_LOW, HIGHEST
}
