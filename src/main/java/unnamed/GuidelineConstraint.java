package unnamed;

/**
 * A virtual alignment guide positioned by percentage or pixel offset from a parent widget's edge.
 * <p>
 *   Can be horizontal (splits the parent's top/bottom) or vertical (splits left/right).
 *   Other widgets can constrain to this guideline as if it were a real widget.
 */
final public class GuidelineConstraint extends ConstraintWidget {

    public ConstraintAnchor currentAnchor = topAnchor;

    public float biasPercent = -1;

    public boolean dirty;

    public int endMargin = -1;

    public int orientation = 0;

    public int startMargin = -1;

    /**
     * Creates a guideline. Defaults to horizontal orientation. Use
     * {@link #setOrientation(int)} to switch to vertical.
     */
    public GuidelineConstraint() {
        orientation = 0;
        anchors.clear();
        anchors.add(currentAnchor);
        int anchorCount = listAnchors.length;
        for (int i = 0; i < anchorCount; i++) {
            listAnchors[i] = currentAnchor;
        }
    }

    @Override
    public void applyConstraints(EquationSystem system, boolean optimize) {
        if (parentWidget == null) return;
        int margin = EquationSystem.solvedValue(currentAnchor);
        if (orientation == 1) {
            x = margin;
            y = 0;
            setHeight(parentWidget.getHeight());
            setWidth(0);
        } else {
            x = 0;
            y = margin;
            setWidth(parentWidget.getWidth());
            setHeight(0);
        }
    }

    @Override
    public boolean canBeSolved() {
        return true;
    }

    /**
     * Returns the anchor corresponding to the given constraint type, or null if
     * the type does not match this guideline's orientation.
     */
    @Override
    public ConstraintAnchor getAnchor(int type) {
        int index = StringUtil.typeIndex(type);
        switch (index) {
            case 2:
            case 4:
                if (orientation == 0) {
                    return currentAnchor;
                }
                return null;
            case 1:
            case 3:
                if (orientation == 1) {
                    return currentAnchor;
                }
                return null;
        }
        return null;
    }

    /**
     * Returns whether a resolved anchor value is pending.
     */
    @Override
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Returns whether a resolved anchor value is pending.
     */
    @Override
    public boolean isPositionResolved() {
        return dirty;
    }

    @Override
    public void addToSolver(EquationSystem system, boolean optimize) {
        if (parentWidget == null) return;
        ConstraintAnchor anchor1 = parentWidget.getAnchor(2);
        ConstraintAnchor anchor2 = parentWidget.getAnchor(4);
        boolean usedInParent = parentWidget != null && parentWidget.dimensionBehaviors[0] == 2 ? true : false;
        if (orientation == 0) {
            anchor1 = parentWidget.getAnchor(3);
            anchor2 = parentWidget.getAnchor(5);
            usedInParent = parentWidget != null && parentWidget.dimensionBehaviors[1] == 2;
        }
        if (dirty) {
            if (currentAnchor.resolved) {
                RenderBatch2 variable = system.createVariable(currentAnchor);
                system.setValue(variable, currentAnchor.getResolvedValue());
                if (startMargin != -1) {
                    if (usedInParent) {
                        system.addGreaterThan(system.createVariable(anchor2), variable, 0, 5);
                    }
                } else if (endMargin != -1 && usedInParent) {
                    RenderBatch2 variable2 = system.createVariable(anchor2);
                    system.addGreaterThan(variable, system.createVariable(anchor1), 0, 5);
                    system.addGreaterThan(variable2, variable, 0, 5);
                }
                dirty = false;
                return;
            }
        }
        if (startMargin != -1) {
            RenderBatch2 variable = system.createVariable(currentAnchor);
            RenderBatch2 parent = system.createVariable(anchor1);
            system.addEquality(variable, parent, startMargin, 8);
            if (!usedInParent) return;
            system.addGreaterThan(system.createVariable(anchor2), variable, 0, 5);
        } else if (endMargin != -1) {
            RenderBatch2 variable = system.createVariable(currentAnchor);
            RenderBatch2 parent = system.createVariable(anchor2);
            system.addEquality(variable, parent, -endMargin, 8);
            if (!usedInParent) return;
            system.addGreaterThan(variable, system.createVariable(anchor1), 0, 5);
            system.addGreaterThan(parent, variable, 0, 5);
        } else if (biasPercent != -1) {
            RenderBatch2 variable = system.createVariable(currentAnchor);
            RenderBatch2 parent = system.createVariable(anchor2);
            float bias = biasPercent;
            EquationRow row = system.createRow();
            row.variables.add(variable, -1);
            row.variables.add(parent, bias);
            system.addRow(row);
        }
    }

    /**
     * Sets a resolved position on the guideline's anchor and marks it as pending.
     *
     * @param margin
     *            resolved position value
     */
    public void setAnchorMargin(int margin) {
        currentAnchor.setResolvedValue(margin);
        dirty = true;
    }

    /**
     * Sets the orientation of this guideline (1 for vertical, otherwise horizontal).
     */
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) return;
        this.orientation = orientation;
        anchors.clear();
        if (this.orientation == 1) {
            currentAnchor = leftAnchor;
        } else {
            currentAnchor = topAnchor;
        }
        anchors.add(currentAnchor);
        int anchorCount = listAnchors.length;
        for (int i = 0; i < anchorCount; i++) {
            listAnchors[i] = currentAnchor;
        }
    }

}
