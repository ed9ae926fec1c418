/*
 * Extends ScrollListener with one callback taking a NestedScrollView, five ints and an int array.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public interface NestedScrollListener extends ScrollListener
{
    void onNestedScrollChanged(final NestedScrollView p0, final int p1, final int p2, final int p3, final int p4, final int p5, final int[] p6);
}
