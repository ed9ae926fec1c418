/*
 * Abstract ConstraintLayout subclass implementing NestedScrollListener, built with null context
 * and attributes.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ConstraintPanel extends ConstraintLayout implements NestedScrollListener {

    public static final int STATE_IDLE = 0x0000;

    protected ConstraintPanel() {
        super(null, null);
    }
}
