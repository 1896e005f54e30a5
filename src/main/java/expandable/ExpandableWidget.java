package expandable;

import androidx.annotation.IdRes;

/**
 * A {@link Expandable} {@code View} that can have a {@code setExpanded} method and a method of
 * uniquely identifying the view component that is expanding.
 */
public interface ExpandableWidget extends Expandable {

  /**
   * Returns the {@link View} ID hint of the {@code View} component that is making this {@code View}
   * expand.
   */
  @IdRes
  int getExpandedComponentIdHint();

  /**
   * Sets the {@link View} ID hint of the {@code View} component that is making this {@code View}
   * expand.
   */
  void setExpandedComponentIdHint(@IdRes int id);
}
