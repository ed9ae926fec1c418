/*
 * Builds the dependency-graph wiring for a barrier widget and resolves the barrier's single
 * position from the widgets it references. addDependencies must run first. It links one edge node
 * of each referenced widget to this run's start node, choosing the edge by barrierType, and it
 * also lists this widget's own run start and end under start. measure then reads the values of
 * start's targets, takes their minimum or maximum plus the margin, and resolves start.
 * applyToWidget copies that value into the widget's X or Y, and reset clears start along with the
 * run group.
 */
package unnamed;

public final class BarrierRun extends WidgetRun {
    /**
     * Links node both ways: node goes into start's dependencies and start goes into node's
     * targets. This is the reverse of how the referenced edges are linked below.
     */
    public final void addDependency(DependencyNode dependencyNode) {
        this.start.dependencies.add(dependencyNode);
        dependencyNode.targets.add(this.start);
    }

    @Override // unnamed.WidgetRun
    public final void addDependencies() {
        ConstraintWidget constraintWidget = this.widget;
        if (constraintWidget instanceof BarrierParams) {
            // Start is marked resolved for every barrier widget, even one whose barrierType is
            // outside 0..3 and returns below with no links made.
            this.start.resolved = true;
            BarrierParams barrier = (BarrierParams) constraintWidget;
            int barrierType = barrier.barrierType;
            boolean allowsGone = barrier.allowsGone;
            // Types 0 and 1 link the horizontal start and end edges respectively, and types 2 and
            // 3 link the vertical ones; each type also sets its own start type.
            if (barrierType == 0) {
                this.start.type = 4;
                for (int i = 0; i < barrier.widgetCount; i++) {
                    ConstraintWidget constraintWidget2 = barrier.widgets[i];
                    // A referenced widget whose visibility is 8 is left out unless allowsGone is
                    // set, so it cannot move the barrier.
                    if (allowsGone || constraintWidget2.visibility != 8) {
                        DependencyNode dependencyNode = constraintWidget2.horizontalRun.start;
                        dependencyNode.dependencies.add(this.start);
                        this.start.targets.add(dependencyNode);
                    }
                }
                // The barrier widget's own horizontal start and end nodes are attached to this
                // start node.
                addDependency(this.widget.horizontalRun.start);
                addDependency(this.widget.horizontalRun.end);
                return;
            }
            if (barrierType == 1) {
                this.start.type = 5;
                for (int i2 = 0; i2 < barrier.widgetCount; i2++) {
                    ConstraintWidget constraintWidget3 = barrier.widgets[i2];
                    if (allowsGone || constraintWidget3.visibility != 8) {
                        DependencyNode dependencyNode2 = constraintWidget3.horizontalRun.end;
                        dependencyNode2.dependencies.add(this.start);
                        this.start.targets.add(dependencyNode2);
                    }
                }
                addDependency(this.widget.horizontalRun.start);
                addDependency(this.widget.horizontalRun.end);
                return;
            }
            if (barrierType == 2) {
                this.start.type = 6;
                for (int i3 = 0; i3 < barrier.widgetCount; i3++) {
                    ConstraintWidget constraintWidget4 = barrier.widgets[i3];
                    if (allowsGone || constraintWidget4.visibility != 8) {
                        DependencyNode dependencyNode3 = constraintWidget4.verticalRun.start;
                        dependencyNode3.dependencies.add(this.start);
                        this.start.targets.add(dependencyNode3);
                    }
                }
                addDependency(this.widget.verticalRun.start);
                addDependency(this.widget.verticalRun.end);
                return;
            }
            if (barrierType != 3) {
                return;
            }
            this.start.type = 7;
            for (int i4 = 0; i4 < barrier.widgetCount; i4++) {
                ConstraintWidget constraintWidget5 = barrier.widgets[i4];
                if (allowsGone || constraintWidget5.visibility != 8) {
                    DependencyNode dependencyNode4 = constraintWidget5.verticalRun.end;
                    dependencyNode4.dependencies.add(this.start);
                    this.start.targets.add(dependencyNode4);
                }
            }
            addDependency(this.widget.verticalRun.start);
            addDependency(this.widget.verticalRun.end);
        }
    }

    @Override // unnamed.WidgetRun
    public final void applyToWidget() {
        ConstraintWidget constraintWidget = this.widget;
        if (constraintWidget instanceof BarrierParams) {
            BarrierParams barrier = (BarrierParams) constraintWidget;
            int i2 = barrier.barrierType;
            // Types 0 and 1 are horizontal and write X; every other type, including vertical types
            // 2 and 3, writes Y.
            if (i2 == 0 || i2 == 1) {
                this.widget.X = this.start.value;
            } else {
                this.widget.Y = this.start.value;
            }
        }
    }

    @Override // unnamed.WidgetRun
    public final void reset() {
        this.runGroup = null;
        this.start.reset();
    }

    public BarrierRun(ConstraintWidget constraintWidget) {
        super(constraintWidget);
    }

    @Override // unnamed.WidgetRun
    public final boolean supportsWrapComputation() {
        return false;
    }

    @Override // unnamed.WidgetRun
    public final void measure(Measure measure) {
        DependencyNode dependencyNode;
        // Unlike the other methods, this casts without an instanceof check, so the widget must be
        // a BarrierParams.
        BarrierParams barrier = (BarrierParams) this.widget;
        int i = barrier.barrierType;
        int index = 0;
        int max = 0;
        // min starts at -1 as a not-yet-set marker, while max starts at 0.
        int min = -1;
        while (true) {
            dependencyNode = this.start;
            if (index >= dependencyNode.targets.size()) {
                break;
            }
            int nodeValue = ((DependencyNode) dependencyNode.targets.get(index)).value;
            if (min == -1 || nodeValue < min) {
                min = nodeValue;
            }
            if (max < nodeValue) {
                max = nodeValue;
            }
            index++;
        }
        // Types 0 and 2 take the smallest target value and types 1 and 3 the largest; e.g. targets
        // 10, 40 and 25 with margin 8 resolve to 18 or to 48. With no targets, start resolves to
        // margin - 1 or to margin.
        if (i == 0 || i == 2) {
            dependencyNode.resolve(min + barrier.margin);
        } else {
            dependencyNode.resolve(max + barrier.margin);
        }
    }
}
