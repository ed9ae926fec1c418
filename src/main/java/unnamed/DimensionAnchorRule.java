/*
 * Places a single layout node along one axis of its parent, either at a fixed offset from the
 * parent's start or end node or at a fraction of the parent's extent. apply wires the dependency
 * graph, update resolves the fractional case from its first target, and commit copies the resolved
 * value into the widget's position on the matching axis.
 */
package unnamed;

public final class DimensionAnchorRule extends LayoutRun {
    public DimensionAnchorRule(LayoutWidget param) {
        super(param);
    }

    @Override
    public final void update(LayoutDependency dependency) {
        // Fractional placement rounds from the first target's value, e.g. 333 * 0.5 + 0.5 = 167.0,
        // which truncates to 167.
        if ((this.start.resolved) && (!this.start.fixed)) {
            LayoutNode target = (LayoutNode) this.start.targets.get(0);
            LayoutElement element = (LayoutElement) this.widget;
            this.start.resolve((int) (target.value * element.percent + 0.5F));
        }
    }

    @Override
    public final void apply() {
        LayoutWidget widget = this.widget;
        int i = ((LayoutElement) widget).beginOffset;
        int j = ((LayoutElement) widget).endOffset;
        int k = ((LayoutElement) widget).orientation;
        LayoutNode node = this.start;
        // Orientation 1 anchors against the parent's horizontal run; every other value uses the
        // vertical run.
        if (k == 1) {
            if (i != -1) {
                node.targets.add(this.widget.parent.runX.start);
                this.widget.parent.runX.start.dependents.add(node);
                node.margin = i;
            } else if (j != -1) {
                node.targets.add(this.widget.parent.runX.end);
                this.widget.parent.runX.end.dependents.add(node);
                // An end offset is stored as a negative margin, so the node sits that far before
                // the parent's end.
                node.margin = (-j);
            } else {
                // With neither offset set (both -1), the node is marked deferred and waits on the
                // parent's end, leaving its value to the percent path in update.
                node.deferred = true;
                node.targets.add(this.widget.parent.runX.end);
                this.widget.parent.runX.end.dependents.add(node);
            }
            link(this.widget.runX.start);
            link(this.widget.runX.end);
            return;
        }
        if (i != -1) {
            node.targets.add(this.widget.parent.runY.start);
            this.widget.parent.runY.start.dependents.add(node);
            node.margin = i;
        } else if (j != -1) {
            node.targets.add(this.widget.parent.runY.end);
            this.widget.parent.runY.end.dependents.add(node);
            node.margin = (-j);
        } else {
            node.deferred = true;
            node.targets.add(this.widget.parent.runY.end);
            this.widget.parent.runY.end.dependents.add(node);
        }
        link(this.widget.runY.start);
        link(this.widget.runY.end);
    }

    @Override
    public final void commit() {
        LayoutWidget widget = this.widget;
        int i = ((LayoutElement) widget).orientation;
        LayoutNode node = this.start;
        if (i == 1) {
            this.widget.positionX = node.value;
            return;
        }
        this.widget.positionY = node.value;
    }

    @Override
    public final void clear() {
        this.start.clear();
    }

    @Override
    public final boolean canMeasure() {
        return false;
    }

    /**
     * Adds the edge in both directions, so the given node depends on this run's start.
     */
    public final void link(LayoutNode node) {
        this.start.dependents.add(node);
        node.targets.add(this.start);
    }
}
