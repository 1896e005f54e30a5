/*
 * Tests ExpandableWidgetHelper through a minimal Expandable view inside a CoordinatorLayout, next
 * to a second view whose Behavior depends on it. Each real change of state is expected to reach
 * that dependant as a view-changed call. The helper's saved Bundle is expected to restore both the
 * expanded flag and the component id hint into a new widget.
 */
package expandable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandableWidgetHelperTest {

    /**
     * Sends both Expandable methods to its own helper, which is built around this view.
     */
    static class Widget extends View implements Expandable {
        final ExpandableWidgetHelper helper = new ExpandableWidgetHelper(this);

        Widget(Context context) {
            super(context);
        }

        @Override
        public boolean isExpanded() {
            return helper.isExpanded();
        }

        @Override
        public boolean setExpanded(boolean expanded) {
            return helper.setExpanded(expanded);
        }
    }

    /**
     * Counts onDependentViewChanged calls; returning false tells the layout that the follower's
     * own position did not change.
     */
    static class Follower extends CoordinatorLayout.Behavior<View> {
        int changes;

        @Override
        public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
            return dependency instanceof Widget;
        }

        @Override
        public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
            changes++;
            return false;
        }
    }

    @Test
    public void expandedStateIsSavedRestoredAndToldToDependants() {
        Context context = RuntimeEnvironment.getApplication();
        CoordinatorLayout layout = new CoordinatorLayout(context);
        Widget widget = new Widget(context);
        Follower follower = new Follower();
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(10, 10);
        lp.setBehavior(follower);
        layout.addView(widget, new CoordinatorLayout.LayoutParams(10, 10));
        layout.addView(new View(context), lp);
        // CoordinatorLayout builds its dependency order while measuring, so the follower is known
        // to depend on the widget before the first change.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));

        assertTrue(widget.setExpanded(true));
        // Setting the same state again returns false and notifies no one, so the count stays at 1.
        assertFalse(widget.setExpanded(true));
        assertEquals(1, follower.changes);
        widget.helper.setExpandedComponentIdHint(42);
        Bundle saved = widget.helper.onSaveInstanceState();

        // The new widget goes in at index 0 and the layout is measured again, so the follower's
        // dependency on it is found afresh.
        layout.removeView(widget);
        Widget restored = new Widget(context);
        layout.addView(restored, 0, new CoordinatorLayout.LayoutParams(10, 10));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Restoring counts as a change: the follower is told once more, which brings the count to
        // 2.
        restored.helper.onRestoreInstanceState(saved);
        assertTrue(restored.isExpanded());
        assertEquals(42, restored.helper.getExpandedComponentIdHint());
        assertEquals(2, follower.changes);
        // Collapsing is a real change and gives the third notification.
        assertTrue(restored.setExpanded(false));
        assertEquals(3, follower.changes);
    }
}
