package expandable;

/**
 * A widget that can be "expanded" in some way. (ex. expanded or collapsed)
 */
public interface Expandable {
    /**
     * Returns whether this widget is in an expanded state.
     */
    boolean isExpanded();

    /**
     * Sets whether this widget is in an expanded state and dispatch a change event.
     *
     * @return whether the expanded state was changed by this call.
     */
    boolean setExpanded(boolean expanded);
}
