/*
 * Computes a widget's vertical layout, meaning its top, bottom and height, as a graph of
 * dependency nodes. apply runs first and wires the run's start, end and resolution nodes, plus the
 * dimension node that carries the baseline. They are linked to the nodes of the widget's anchors
 * 2, 3 and 4 (used for top, bottom and baseline), to the parent's vertical run, or to the
 * horizontal run's size. resolve is then called as targets become ready and turns target values,
 * margins, bias and ratios into concrete positions. syncPosition copies the resolved top into the
 * widget's y, and clear or resetNodes drop the results.
 */
package unnamed;

import java.util.ArrayList;

public final class VerticalRun extends WidgetRun {
    /**
     * Holds the baseline position: apply links it to start at baselineDistance, or to the baseline
     * anchor's target with start derived from it.
     */
    public DependencyNode dimension;
    /**
     * Created in apply only for widgets with hasBaseline, and passed to addTarget along with the
     * dimension node.
     */
    public BaselineRun baselineRun;

    public VerticalRun(ConstraintWidget widget) {
        super(widget);
    }

    /**
     * Runs its own node logic only when normalize(mode) is not 3; otherwise it hands the widget's
     * top and bottom anchors to bottomLink. Each pass fills in whatever can be computed from nodes
     * that are already resolved and then returns, so later calls finish the rest.
     */
    @Override
    public final void resolve(Measure measure) {
        float newVal;
        int newDimension;
        if (StringUtil.normalize(this.mode) != 3) {
            // Height comes first. With behavior 2 it is a fraction of the parent's resolved
            // height; with behavior 3 it follows the horizontal size through dimensionRatio.
            // Example: parent height 200 and verticalBias 0.3 give 200 * 0.3 + 0.5 = 60.5,
            // truncated to 60.
            if (this.resolution.ready && !this.resolution.resolved && this.orientation == 3) {
                ConstraintWidget parent = this.widget;
                int behavior = parent.verticalBehavior;
                if (behavior == 2) {
                    if (parent.parent != null && parent.parent.verticalRun.resolution.resolved) {
                        this.resolution.resolve((int) (parent.parent.verticalRun.resolution.value * parent.verticalBias + 0.5f));
                    }
                } else if (behavior == 3) {
                    DependencyNode resolutionDimension = parent.horizontalRun.resolution;
                    if (resolutionDimension.resolved) {
                        // Sides -1 and 1 divide the width by the ratio and side 0 multiplies by
                        // it; any other side resolves the height to 0. Example: width 300 and
                        // ratio 1.5 give 200 on side 1 and 450 on side 0.
                        switch (parent.ratioSide) {
                            case -1:
                                newVal = resolutionDimension.value / parent.dimensionRatio;
                                newDimension = (int) (newVal + 0.5f);
                                break;
                            case 0:
                                newVal = resolutionDimension.value * parent.dimensionRatio;
                                newDimension = (int) (newVal + 0.5f);
                                break;
                            case 1:
                                newVal = resolutionDimension.value / parent.dimensionRatio;
                                newDimension = (int) (newVal + 0.5f);
                                break;
                            default:
                                newDimension = 0;
                                break;
                        }
                        this.resolution.resolve(newDimension);
                    }
                }
            }
            DependencyNode startNode = this.start;
            boolean startReady = startNode.ready;
            ArrayList startTargets = startNode.dependencies;
            DependencyNode endNode = this.end;
            boolean endReady = endNode.ready;
            ArrayList endTargets = endNode.dependencies;
            // Position work waits until both ends are ready, and it stops once start, end and
            // height are all resolved.
            if (startReady && endReady && (!startNode.resolved || !endNode.resolved || !this.resolution.resolved)) {
                if (!this.resolution.resolved && this.orientation == 3) {
                    ConstraintWidget widget = this.widget;
                    // With matchMode 0 outside a chain, the height is simply the span between the
                    // first start and end targets plus their offsets. Example: targets 10 and 200
                    // with offsets 8 and -8 give start 18, end 192 and height 174.
                    if (widget.matchMode == 0 && !widget.isInChain()) {
                        DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                        DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                        int startPos = startTarget.value + this.start.offset;
                        int endPos = endTarget.value + this.end.offset;
                        this.start.resolve(startPos);
                        this.end.resolve(endPos);
                        this.resolution.resolve(endPos - startPos);
                        return;
                    }
                }
                // matchType 1 caps the span at maxValue: with the span of 174 above and maxValue
                // 150, the height becomes 150.
                if (!this.resolution.resolved && this.orientation == 3 && this.matchType == 1 && startTargets.size() > 0 && endTargets.size() > 0) {
                    int min = Math.min((((DependencyNode) endTargets.get(0)).value + this.end.offset) - (((DependencyNode) startTargets.get(0)).value + this.start.offset), this.resolution.maxValue);
                    ResolutionDimension resolutionDimension2 = this.resolution;
                    resolutionDimension2.resolve(min);
                }
                // With a known height, start sits at startPos + 0.5 + (space - height) * biasY,
                // truncated, and end is start + height. Example: startPos 18, endPos 192, height
                // 150 and bias 0.5 give 18.5 + 24 * 0.5 = 30.5, so start is 30 and end is 180.
                if (this.resolution.resolved && startTargets.size() > 0 && endTargets.size() > 0) {
                    DependencyNode startTarget = (DependencyNode) startTargets.get(0);
                    DependencyNode endTarget = (DependencyNode) endTargets.get(0);
                    int startValue = startTarget.value;
                    int startPos = startValue + startNode.offset;
                    int endValue = endTarget.value;
                    int endPos = endValue + this.end.offset;
                    float bias = this.widget.biasY;
                    // A shared target centers the node on the raw target values.
                    if (startTarget == endTarget) {
                        // Example: both ends on one target at 100 with height 40 give 100.5 + (0 -
                        // 40) * 0.5 = 80.5, so start is 80 and end is 120, and the node offsets
                        // play no part.
                        bias = 0.5f;
                    } else {
                        startValue = startPos;
                        endValue = endPos;
                    }
                    startNode.resolve((int) ((startValue + 0.5f) + (((endValue - startValue) - this.resolution.value) * bias)));
                    this.end.resolve(this.start.value + this.resolution.value);
                    return;
                }
                return;
            }
            return;
        }
        ConstraintWidget widget = this.widget;
        bottomLink(widget.top, widget.bottom, 1);
    }

    /**
     * Builds the links and must run before resolve. A fixed-height widget resolves its height up
     * front, which selects the direct-connect branch further down instead of the dependency-based
     * one.
     */
    @Override
    public final void apply() {
        DependencyNode dimensionNode = this.dimension;
        ConstraintWidget widget = this.widget;
        if (widget.hasFixedHeight) {
            this.resolution.resolve(widget.getHeight());
        }
        if (!this.resolution.resolved) {
            ConstraintWidget current = this.widget;
            // The orientation comes from the widget's vertical dimension behavior and is refreshed
            // only while the height is unresolved.
            this.orientation = current.dimensionBehaviors[1];
            if (current.hasBaseline) {
                this.baselineRun = new BaselineRun(this);
            }
            int behavior = this.orientation;
            if (behavior != 3) {
                // Behavior 4 under a parent of behavior 1 fills the parent minus both margins and
                // returns at once. Example: parent height 500, top margin 10 and bottom margin 20
                // give height 470, start at the parent's start + 10 and end at the parent's end -
                // 20.
                if (behavior == 4) {
                    ConstraintWidget parent = this.widget.parent;
                    if (parent != null && parent.dimensionBehaviors[1] == 1) {
                        int height = (parent.getHeight() - this.widget.top.getMargin()) - this.widget.bottom.getMargin();
                        connect(this.start, parent.verticalRun.start, this.widget.top.getMargin());
                        connect(this.end, parent.verticalRun.end, -this.widget.bottom.getMargin());
                        this.resolution.resolve(height);
                        return;
                    }
                }
                // Behavior 1 takes the widget's own height.
                if (behavior == 1) {
                    this.resolution.resolve(this.widget.getHeight());
                }
            }
        } else if (this.orientation == 4) {
            ConstraintWidget parent = this.widget.parent;
            if (parent != null && parent.dimensionBehaviors[1] == 1) {
                connect(this.start, parent.verticalRun.start, this.widget.top.getMargin());
                connect(this.end, parent.verticalRun.end, -this.widget.bottom.getMargin());
                return;
            }
        }
        // Fixed-height path: every link uses connect with a plain offset, because the height is
        // already a number.
        if (this.resolution.resolved && this.widget.hasFixedHeight) {
            ConstraintAnchor[] anchors = this.widget.anchors;
            ConstraintAnchor topAnchor = anchors[2];
            ConstraintAnchor topTarget = topAnchor.target;
            if (topTarget != null && anchors[3].target != null) {
                // In a chain, only the margins are stored as offsets and no links are made here;
                // otherwise both ends link to their targets and are marked delegated.
                if (this.widget.isInChain()) {
                    this.start.offset = this.widget.anchors[2].getMargin();
                    this.end.offset = -this.widget.anchors[3].getMargin();
                } else {
                    DependencyNode topNode = getTargetNode(this.widget.anchors[2]);
                    if (topNode != null) {
                        connect(this.start, topNode, this.widget.anchors[2].getMargin());
                    }
                    DependencyNode bottomNode = getTargetNode(this.widget.anchors[3]);
                    if (bottomNode != null) {
                        connect(this.end, bottomNode, -this.widget.anchors[3].getMargin());
                    }
                    this.start.delegated = true;
                    this.end.delegated = true;
                }
                if (this.widget.hasBaseline) {
                    connect(dimensionNode, this.start, this.widget.baselineDistance);
                    return;
                }
                return;
            } else if (topTarget != null) {
                DependencyNode topNode = getTargetNode(topAnchor);
                if (topNode != null) {
                    connect(this.start, topNode, this.widget.anchors[2].getMargin());
                    connect(this.end, this.start, this.resolution.value);
                    if (this.widget.hasBaseline) {
                        connect(dimensionNode, this.start, this.widget.baselineDistance);
                        return;
                    }
                    return;
                }
                return;
            } else {
                // Bottom only: end is the bottom target minus its margin, and start lies one
                // height above it. Example: bottom target 300, margin 16 and height 40 give end
                // 284 and start 244.
                ConstraintAnchor bottomAnchor = anchors[3];
                if (bottomAnchor.target != null) {
                    DependencyNode bottomNode = getTargetNode(bottomAnchor);
                    if (bottomNode != null) {
                        connect(this.end, bottomNode, -this.widget.anchors[3].getMargin());
                        connect(this.start, this.end, -this.resolution.value);
                    }
                    if (this.widget.hasBaseline) {
                        connect(dimensionNode, this.start, this.widget.baselineDistance);
                        return;
                    }
                    return;
                } else if (anchors[4].target != null) {
                    DependencyNode baselineNode = getTargetNode(anchors[4]);
                    if (baselineNode != null) {
                        connect(dimensionNode, baselineNode, 0);
                        connect(this.start, dimensionNode, -this.widget.baselineDistance);
                        connect(this.end, this.start, this.resolution.value);
                        return;
                    }
                    return;
                } else if ((this.widget instanceof BarrierParams) || this.widget.parent == null || this.widget.getAnchor(7).target != null) {
                    return;
                } else {
                    connect(this.start, this.widget.parent.verticalRun.start, this.widget.getSpacing());
                    connect(this.end, this.start, this.resolution.value);
                    if (this.widget.hasBaseline) {
                        connect(dimensionNode, this.start, this.widget.baselineDistance);
                        return;
                    }
                    return;
                }
            }
        } else {
            // Unresolved height with orientation 3: behavior 2 makes it wait on the parent's
            // vertical height, and behavior 3 (outside a chain, with matchMode not 3) makes it
            // wait on the horizontal width. In both cases start and end become dependents, so they
            // update when the height resolves.
            if (!this.resolution.resolved && this.orientation == 3) {
                ConstraintWidget current = this.widget;
                int behavior = current.verticalBehavior;
                if (behavior != 2) {
                    if (behavior == 3 && !current.isInChain() && this.widget.matchMode != 3) {
                        DependencyNode horizontalDimension = this.widget.horizontalRun.resolution;
                        this.resolution.dependencies.add(horizontalDimension);
                        horizontalDimension.dependents.add(this.resolution);
                        this.resolution.delegated = true;
                        this.resolution.dependents.add(this.start);
                        this.resolution.dependents.add(this.end);
                    }
                } else if (current.parent != null) {
                    DependencyNode parentDimension = current.parent.verticalRun.resolution;
                    this.resolution.dependencies.add(parentDimension);
                    parentDimension.dependents.add(this.resolution);
                    this.resolution.delegated = true;
                    this.resolution.dependents.add(this.start);
                    this.resolution.dependents.add(this.end);
                }
            } else {
                // In any other case this run is registered as a dependency of the resolution node.
                this.resolution.addDependency(this);
            }
            ConstraintAnchor[] anchors = this.widget.anchors;
            ConstraintAnchor topAnchor = anchors[2];
            ConstraintAnchor topTarget = topAnchor.target;
            // One-sided or unanchored: addTarget links the free end through the resolution node
            // (factor 1, or -1 when working up from the bottom) instead of a fixed offset, because
            // the height may still be unknown.
            if (topTarget == null || anchors[3].target == null) {
                if (topTarget != null) {
                    DependencyNode topNode = getTargetNode(topAnchor);
                    if (topNode != null) {
                        connect(this.start, topNode, this.widget.anchors[2].getMargin());
                        addTarget(this.end, this.start, 1, this.resolution);
                        if (this.widget.hasBaseline) {
                            addTarget(dimensionNode, this.start, 1, this.baselineRun);
                        }
                        // A positive dimensionRatio with a horizontal run of orientation 3 also
                        // ties this height to the width and sets this run as the update delegate.
                        if (this.orientation == 3 && this.widget.dimensionRatio > 0.0f) {
                            WidgetRun horizontalRun = this.widget.horizontalRun;
                            if (horizontalRun.orientation == 3) {
                                horizontalRun.resolution.dependents.add(this.resolution);
                                this.resolution.dependencies.add(this.widget.horizontalRun.resolution);
                                this.resolution.updateDelegate = this;
                            }
                        }
                    }
                } else {
                    ConstraintAnchor bottomAnchor = anchors[3];
                    if (bottomAnchor.target != null) {
                        DependencyNode bottomNode = getTargetNode(bottomAnchor);
                        if (bottomNode != null) {
                            connect(this.end, bottomNode, -this.widget.anchors[3].getMargin());
                            addTarget(this.start, this.end, -1, this.resolution);
                            if (this.widget.hasBaseline) {
                                addTarget(dimensionNode, this.start, 1, this.baselineRun);
                            }
                        }
                    } else if (anchors[4].target != null) {
                        DependencyNode baselineNode = getTargetNode(anchors[4]);
                        if (baselineNode != null) {
                            connect(dimensionNode, baselineNode, 0);
                            addTarget(this.start, dimensionNode, -1, this.baselineRun);
                            addTarget(this.end, this.start, 1, this.resolution);
                        }
                    } else if (!(this.widget instanceof BarrierParams) && this.widget.parent != null) {
                        connect(this.start, this.widget.parent.verticalRun.start, this.widget.getSpacing());
                        addTarget(this.end, this.start, 1, this.resolution);
                        if (this.widget.hasBaseline) {
                            addTarget(dimensionNode, this.start, 1, this.baselineRun);
                        }
                        if (this.orientation == 3 && this.widget.dimensionRatio > 0.0f) {
                            WidgetRun horizontalRun = this.widget.horizontalRun;
                            if (horizontalRun.orientation == 3) {
                                horizontalRun.resolution.dependents.add(this.resolution);
                                this.resolution.dependencies.add(this.widget.horizontalRun.resolution);
                                this.resolution.updateDelegate = this;
                            }
                        }
                    }
                }
            } else {
                if (this.widget.isInChain()) {
                    this.start.offset = this.widget.anchors[2].getMargin();
                    this.end.offset = -this.widget.anchors[3].getMargin();
                } else {
                    // Anchored on both sides outside a chain: this run is registered on both
                    // target nodes, and mode is set to 4.
                    DependencyNode topNode = getTargetNode(this.widget.anchors[2]);
                    DependencyNode bottomNode = getTargetNode(this.widget.anchors[3]);
                    if (topNode != null) {
                        topNode.addDependency(this);
                    }
                    if (bottomNode != null) {
                        bottomNode.addDependency(this);
                    }
                    this.mode = 4;
                }
                if (this.widget.hasBaseline) {
                    addTarget(dimensionNode, this.start, 1, this.baselineRun);
                }
            }
            // A resolution node with nothing to wait for is marked ready, so resolve can use it on
            // its first pass.
            if (this.resolution.dependencies.size() == 0) {
                this.resolution.ready = true;
            }
        }
    }

    @Override
    public final void syncPosition() {
        // Only a resolved top is copied; otherwise y keeps its previous value.
        if (this.start.resolved) {
            this.widget.y = this.start.value;
        }
    }

    @Override
    public final void clear() {
        // Drops the parent link as well as every node's state and the run's resolved flag.
        this.parent = null;
        this.start.clear();
        this.end.clear();
        this.dimension.clear();
        this.resolution.clear();
        this.resolved = false;
    }

    @Override
    public final boolean isFixedDimension() {
        // Fixed unless the orientation is 3 with a nonzero verticalBehavior.
        return this.orientation != 3 || this.widget.verticalBehavior == 0;
    }

    public final void resetNodes() {
        // Unlike clear, this keeps parent and also resets each node's resolved flag; the
        // resolution node is only unflagged, not cleared.
        this.resolved = false;
        this.start.clear();
        this.start.resolved = false;
        this.end.clear();
        this.end.resolved = false;
        this.dimension.clear();
        this.dimension.resolved = false;
        this.resolution.resolved = false;
    }

    @Override
    public final String toString() {
        return "VerticalRun " + this.widget.debugName;
    }
}
