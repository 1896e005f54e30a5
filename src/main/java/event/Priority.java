package event;

/** The priority of a PrioritizedEvent. */
public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
