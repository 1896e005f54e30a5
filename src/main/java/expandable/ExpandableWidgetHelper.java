package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * This class contains the logic for an expandable widget to keep track of its internal expanded
 * state, persist expanded state, and control view changes.
 */
public final class ExpandableWidgetHelper {
  // Whether the widget is expanded or collapsed.
  private boolean expanded = false;

  @NonNull private final View view;

  // The hint of the id of the view that sent the instruction to expand this widget.
  @IdRes private int expandedComponentIdHint = 0;

  /** Creates a helper for the given expandable view. */
  public ExpandableWidgetHelper(Expandable view) {
    this.view = (View) view;
  }

  /** Updates the expanded state of the widget, notifies dependent views if it changed. */
  public boolean setExpanded(boolean expanded) {
    if (this.expanded == expanded) {
      return false;
    }
    this.expanded = expanded;
    notifyDependentViews();
    return true;
  }

  /** Returns if the widget is in the expanded state. */
  public boolean isExpanded() {
    return expanded;
  }

  /** Saves the expanded state of the widget in a Bundle. */
  @NonNull
  public Bundle onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return bundle;
  }

  /** Restores the expanded state of the widget from a Bundle. */
  public void onRestoreInstanceState(@NonNull Bundle bundle) {
    expanded = bundle.getBoolean("expanded", false);
    expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
    if (expanded) {
      notifyDependentViews();
    }
  }

  /**
   * Sets the {@link View} ID hint of the {@code View} component on which the {@link
   * CoordinatorLayout} positioning of this {@code View} should depend.
   */
  public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }

  /**
   * Returns the {@link View} ID hint of the {@code View} component on which the {@link
   * CoordinatorLayout} positioning of this {@code View} should depend.
   */
  @IdRes
  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  // Notifies dependent views of this view's expanded state.
  private void notifyDependentViews() {
    ViewParent viewParent = view.getParent();
    if (viewParent instanceof CoordinatorLayout) {
      CoordinatorLayout parent = (CoordinatorLayout) viewParent;
      parent.dispatchDependentViewsChanged(view);
    }
  }
}
