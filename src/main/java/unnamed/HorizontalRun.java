/*
 * Computes a widget's horizontal start, end and width as nodes in a dependency graph. resolve()
 * builds that graph: it fixes the width when the widget is measured, fixed or filling its parent,
 * and ties the start and end nodes to the nodes behind the widget's anchors, with their margins.
 * update() relies on the targets resolve() attached. It derives a width from a percentage or an
 * aspect ratio, sometimes writing the vertical run's height too, then places the widget between
 * its targets using the horizontal bias. applyResolved() copies the resolved start into widget.x,
 * and clear() or resetState() empty the nodes for another pass.
 */
package unnamed;

/**
 * Resolves the horizontal position and size of a widget.
 */
public final class HorizontalRun extends WidgetRun
{
    /**
     * Scratch output of computeDimensions, shared by every instance: index 0 receives the width
     * and index 1 the height that update writes to the vertical run, read right after each call.
     */
    public static final int[] tempSize = new int[2];

    public HorizontalRun(ConstraintWidget widget)
    {
        super(widget);
    }

    /**
     * Drops the group and resets all three nodes; unlike resetState, this resets the dimension
     * node itself and not just its resolved flag.
     */
    @Override
    public final void clear()
    {
        group = null;
        start.reset();
        end.reset();
        dimension.reset();
        resolved = false;
    }

    /**
     * Fits a box of the given aspect into two spans, width = right - left and maxWidth =
     * rightPadding - leftPadding, and writes the results into tempSize2[0] and [1], each rounded
     * by adding 0.5 before truncating. Side 0 derives index 0 from maxWidth, side 1 derives index
     * 1 from width, and any side other than -1, 0 or 1 writes nothing.
     */
    public static void computeDimensions(final int[] tempSize2, final int left, final int right, final int leftPadding, final int rightPadding, final float aspect, final int side)
    {
        int width = right - left;
        int maxWidth = rightPadding - leftPadding;

        if (side != -1)
        {
            if (side == 0)
            {
                // Example: maxWidth 100 and aspect 1.5 give {150, 100}.
                tempSize2[0] = (int) (maxWidth * aspect + 0.5f);
                tempSize2[1] = maxWidth;
            } 
            else if (side == 1)
            {
                tempSize2[0] = width;
                // Example: width 80 and aspect 0.5 give {80, 40}.
                tempSize2[1] = (int) (width * aspect + 0.5f);
            }
        }
        else
        {
            // Side -1 tries both fits and keeps the first whose computed side stays inside its
            // span. Example: spans 120 and 100 with aspect 1.5 give candidate1 150, too wide for
            // 120, so candidate2 = 80 fits and the result is {120, 80}.
            int candidate1 = (int) (maxWidth * aspect + 0.5f);
            int candidate2 = (int) (width / aspect + 0.5f);

            // The first candidate wins when both fit; when neither fits nothing is written, and
            // the shared array still holds the previous call's values.
            if (candidate1 <= width)
            {
                tempSize2[0] = candidate1;
                tempSize2[1] = maxWidth;
            }
            else if (candidate2 <= maxWidth)
            {
                tempSize2[0] = width;
                tempSize2[1] = candidate2;
            }
        }
    }

    /**
     * Each stage returns early when its inputs are not ready yet, so later calls finish the work:
     * first an unresolved width under behavior 3 is derived from a percentage or ratio, then, once
     * both ends have ready targets, width, start and end are settled.
     */
    @Override
    public final void update(Dependency dependency)
    {
        // A run whose type ordinal is 3 is handled entirely by updateCenter on the left and right
        // anchors, skipping the width and bias logic.
        if (RunTypes.ordinal(runType) == 3)
        {
            updateCenter(widget.left, widget.right, 0);
            return;
        }

        // Only an unresolved width under behavior 3 is derived here; a width fixed by resolve() or
        // by an earlier call is kept.
        if (!dimension.resolved && dimensionBehavior == 3)
        {
            if (widget.matchDefaultWidth == 2)
            {
                // Width as a percentage of the parent's width
                ConstraintWidget parent = widget.parent;

                if (parent != null)
                {
                    DependencyNode parentDimension = parent.horizontalRun.dimension;

                    // Rounded to nearest: a parent width of 400 with widthPercent 0.25 gives 100.
                    // Nothing is resolved until the parent's width is.
                    if (parentDimension.resolved) dimension.resolve((int) (parentDimension.value * widget.widthPercent + 0.5f));
                }
            }
            else if (widget.matchDefaultWidth == 3)
            {
                // Width from the aspect ratio
                if (widget.matchDefaultHeight != 0 && widget.matchDefaultHeight != 3)
                {
                    // The height's match default is neither 0 nor 3, so the width follows the
                    // vertical run's current height value: ratioSide -1 or 1 multiplies by ratio,
                    // 0 divides, and any other side yields 0. Example: height 200, ratio 1.5, side
                    // 1 gives 300.
                    int size;

                    if (widget.ratioSide == -1 || widget.ratioSide == 1)
                    {
                        size = (int) (widget.verticalRun.dimension.value * widget.ratio + 0.5f);
                    }
                    else if (widget.ratioSide == 0)
                    {
                        size = (int) (widget.verticalRun.dimension.value / widget.ratio + 0.5f);
                    }
                    else size = 0;

                    dimension.resolve(size);
                }
                else
                {
                    // Otherwise the width depends on which of the four anchors are connected;
                    // margins are added on the start side and subtracted on the end side to get
                    // the usable spans.
                    WidgetRun verticalRun = widget.verticalRun;
                    DependencyNode top = verticalRun.start;
                    DependencyNode bottom = verticalRun.end;
                    boolean hasLeft = widget.left.target != null;
                    boolean hasTop = widget.top.target != null;
                    boolean hasRight = widget.right.target != null;
                    boolean hasBottom = widget.bottom.target != null;
                    int side = widget.ratioSide;

                    // All four anchors connected: computeDimensions fits both spans, and this
                    // width and the vertical run's height are resolved together.
                    if (hasLeft && hasTop && hasRight && hasBottom)
                    {
                        float ratio = widget.ratio;

                        // With the vertical ends already resolved, their own values form one span
                        // and the start and end targets the other; the method returns here even
                        // when those targets are not ready yet.
                        if (top.resolved && bottom.resolved)
                        {
                            if (start.ready && end.ready)
                            {
                                computeDimensions(tempSize, ((DependencyNode) start.targets.get(0)).value + start.margin, ((DependencyNode) end.targets.get(0)).value - end.margin,
                                        top.value + top.margin, bottom.value - bottom.margin, ratio, side);
                                dimension.resolve(tempSize[0]);
                                widget.verticalRun.dimension.resolve(tempSize[1]);
                            }

                            return;
                        }

                        // With the horizontal ends resolved instead, their values supply the width
                        // span and the vertical targets the other; a vertical target that is not
                        // ready stops the whole update.
                        if (start.resolved && end.resolved)
                        {
                            if (!top.ready || !bottom.ready) return;

                            computeDimensions(tempSize, start.value + start.margin, end.value - end.margin,
                                    ((DependencyNode) top.targets.get(0)).value + top.margin, ((DependencyNode) bottom.targets.get(0)).value - bottom.margin, ratio, side);
                            dimension.resolve(tempSize[0]);
                            widget.verticalRun.dimension.resolve(tempSize[1]);
                        }

                        // Reached when neither pair is resolved, and also after the previous
                        // block, in which case all four target values are read again and the same
                        // nodes are resolved with them.
                        if (!start.ready || !end.ready || !top.ready || !bottom.ready) return;

                        computeDimensions(tempSize, ((DependencyNode) start.targets.get(0)).value + start.margin, ((DependencyNode) end.targets.get(0)).value - end.margin,
                                ((DependencyNode) top.targets.get(0)).value + top.margin, ((DependencyNode) bottom.targets.get(0)).value - bottom.margin, ratio, side);
                        dimension.resolve(tempSize[0]);
                        widget.verticalRun.dimension.resolve(tempSize[1]);
                    }
                    else if (hasLeft && hasRight)
                    {
                        // Only left and right connected: the width comes from the horizontal span
                        // and the height from the ratio.
                        if (!start.ready || !end.ready) return;

                        float ratio = widget.ratio;
                        int begin = ((DependencyNode) start.targets.get(0)).value + start.margin;
                        int finish = ((DependencyNode) end.targets.get(0)).value - end.margin;

                        // Side -1 or 0 multiplies the width by ratio to get the height; if
                        // limitDimension changes the height, the width is recomputed from the
                        // limited height. Example: span 200, ratio 0.5 gives height 100; if the
                        // limit returns 80, the width becomes 160.
                        if (side == -1 || side == 0)
                        {
                            int width = limitDimension(finish - begin, 0);
                            int height = (int) (width * ratio + 0.5f);
                            int limitedHeight = limitDimension(height, 1);
                            dimension.resolve(height != limitedHeight ? (int) (limitedHeight / ratio + 0.5f) : width);
                            widget.verticalRun.dimension.resolve(limitedHeight);
                        }
                        else if (side == 1)
                        {
                            int width = limitDimension(finish - begin, 0);
                            int height = (int) (width / ratio + 0.5f);
                            int limitedHeight = limitDimension(height, 1);
                            dimension.resolve(height != limitedHeight ? (int) (limitedHeight * ratio + 0.5f) : width);
                            widget.verticalRun.dimension.resolve(limitedHeight);
                        }
                    }
                    else if (hasTop && hasBottom)
                    {
                        // Only top and bottom connected: the height comes from the vertical span
                        // and the width is derived from it; a side outside -1, 0 and 1 resolves
                        // nothing.
                        if (!top.ready || !bottom.ready) return;

                        float ratio = widget.ratio;
                        int begin = ((DependencyNode) top.targets.get(0)).value + top.margin;
                        int finish = ((DependencyNode) bottom.targets.get(0)).value - bottom.margin;

                        if (side == 0)
                        {
                            // Side 0 multiplies the height by ratio; when limiting changes the
                            // width, the height is recomputed as limitedWidth / ratio. Example:
                            // height 100, ratio 2 gives width 200; a limit of 150 turns the height
                            // into 75.
                            int height = limitDimension(finish - begin, 1);
                            int width = (int) (height * ratio + 0.5f);
                            int limitedWidth = limitDimension(width, 0);
                            int limitedHeight = width != limitedWidth ? (int) (limitedWidth / ratio + 0.5f) : height;
                            dimension.resolve(limitedWidth);
                            widget.verticalRun.dimension.resolve(limitedHeight);
                        }
                        else if (side == -1 || side == 1)
                        {
                            // Side -1 or 1 divides the height by ratio instead, and a limited
                            // width is scaled back into a height by multiplying with ratio.
                            int height = limitDimension(finish - begin, 1);
                            int width = (int) (height / ratio + 0.5f);
                            int limitedWidth = limitDimension(width, 0);
                            int limitedHeight = width != limitedWidth ? (int) (limitedWidth * ratio + 0.5f) : height;
                            dimension.resolve(limitedWidth);
                            widget.verticalRun.dimension.resolve(limitedHeight);
                        }
                    }
                }
            }
        }

        // Position stage: needs both ends to have ready targets and runs only while start, end or
        // width is still unresolved.
        if (start.ready)
        {
            if (end.ready && (!start.resolved || !end.resolved || !dimension.resolved))
            {
                // Behavior 3 with matchDefaultWidth 0 outside a horizontal chain stretches between
                // its targets: start and end take the target positions plus margins and the width
                // is their difference, e.g. targets 0 and 200 with margins 10 and -10 give start
                // 10, end 190, width 180.
                if (!dimension.resolved && dimensionBehavior == 3 && widget.matchDefaultWidth == 0 && !widget.isInHorizontalChain())
                {
                    DependencyNode startTarget = (DependencyNode) start.targets.get(0);
                    DependencyNode endTarget = (DependencyNode) end.targets.get(0);
                    int startPos = startTarget.value + start.margin;
                    int endPos = endTarget.value + end.margin;
                    start.resolve(startPos);
                    end.resolve(endPos);
                    dimension.resolve(endPos - startPos);
                    return;
                }

                // With matchType 1 the width is the space between targets capped by
                // dimension.wrapValue, raised to minMatchWidth and, when maxMatchWidth is
                // positive, lowered to it. Example: space 300, wrap 120, min 50, max 100 gives
                // 100; with max 0 it gives 120.
                if (!dimension.resolved && dimensionBehavior == 3 && matchType == 1 && start.targets.size() > 0 && end.targets.size() > 0)
                {
                    DependencyNode startTarget = (DependencyNode) start.targets.get(0);
                    DependencyNode endTarget = (DependencyNode) end.targets.get(0);
                    int startPos = startTarget.value + start.margin;
                    int available = Math.min(endTarget.value + end.margin - startPos, dimension.wrapValue);
                    int max = widget.maxMatchWidth;
                    int size = Math.max(widget.minMatchWidth, available);
                    dimension.resolve(max > 0 ? Math.min(max, size) : size);
                }

                // Also runs right after the matchType 1 block resolves the width, so sizing and
                // placement can both happen in one call.
                if (dimension.resolved)
                {
                    // Place the widget between its targets according to the bias
                    DependencyNode startTarget = (DependencyNode) start.targets.get(0);
                    DependencyNode endTarget = (DependencyNode) end.targets.get(0);
                    int startPos = startTarget.value;
                    int startWithMargin = start.margin + startPos;
                    int endPos = endTarget.value;
                    int endWithMargin = end.margin + endPos;
                    float bias = widget.horizontalBias;

                    // When both ends target the same node, the margins are ignored and the bias is
                    // forced to 0.5, centering the widget on that point; e.g. both targets at 100
                    // with width 40 give start 80, end 120.
                    if (startTarget == endTarget)
                    {
                        bias = 0.5f;
                    }
                    else
                    {
                        startPos = startWithMargin;
                        endPos = endWithMargin;
                    }

                    // Free space (endPos - startPos - width) times bias, plus startPos, rounded by
                    // adding 0.5 then truncating. Example: 10 and 190, width 80, bias 0.5 give 50
                    // + 10.5, so start 60 and end 140.
                    start.resolve((int) ((endPos - startPos - dimension.value) * bias + (startPos + 0.5f)));
                    end.resolve(start.value + dimension.value);
                }
            }
        }
    }

    /**
     * Writes only the horizontal position; the width is not copied here, and an unresolved start
     * leaves widget.x unchanged.
     */
    @Override
    public final void applyResolved()
    {
        if (start.resolved) widget.x = start.value;
    }

    /**
     * False only for behavior 3 with a nonzero matchDefaultWidth, such as the percentage (2) and
     * ratio (3) modes that update handles.
     */
    @Override
    public final boolean isSupported()
    {
        return dimensionBehavior != 3 || widget.matchDefaultWidth == 0;
    }

    @Override
    public final String toString()
    {
        return "HorizontalRun " + widget.debugName;
    }

    /**
     * Resets start and end and clears the resolved flags of all three nodes, but unlike clear()
     * leaves group and the dimension node's value and targets in place.
     */
    public final void resetState()
    {
        resolved = false;
        start.reset();
        start.resolved = false;
        end.reset();
        end.resolved = false;
        dimension.resolved = false;
    }

    /**
     * Branches that finish their wiring return early, so each call runs at most one of the anchor
     * setups below.
     */
    @Override
    public final void resolve()
    {
        // A measured widget fixes the width to getWidth() before anything else, which sends it
        // down the resolved branches below.
        if (widget.measured) dimension.resolve(widget.getWidth());

        if (!dimension.resolved)
        {
            // The behavior is re-read from dimensionBehaviors[0] only when the width is
            // unresolved; the else-if branch below uses whatever value the field already holds.
            dimensionBehavior = widget.dimensionBehaviors[0];

            if (dimensionBehavior != 3)
            {
                /** Fill the parent minus the margins when the parent's width is known **/
                if (dimensionBehavior == 4)
                {
                    ConstraintWidget parent = widget.parent;

                    if (parent != null)
                    {
                        int parentBehavior = parent.dimensionBehaviors[0];

                        // Parent fill applies only when the parent's own behavior is 1 or 4: width
                        // = parent width minus both margins, e.g. 300 - 16 - 16 = 268, and the end
                        // link carries the right margin negated.
                        if (parentBehavior == 1 || parentBehavior == 4)
                        {
                            int width = parent.getWidth() - widget.left.getMargin() - widget.right.getMargin();
                            WidgetRun.addTarget(start, parent.horizontalRun.start, widget.left.getMargin());
                            WidgetRun.addTarget(end, parent.horizontalRun.end, -widget.right.getMargin());
                            dimension.resolve(width);
                            return;
                        }
                    }
                }

                // Behavior 1 takes the widget's current width; behavior 4 without a qualifying
                // parent and all other behaviors leave the width for the wiring below.
                if (dimensionBehavior == 1) dimension.resolve(widget.getWidth());
            }
        }
        else if (dimensionBehavior == 4)
        {
            // An already resolved width with behavior 4 only gets the parent links, without
            // touching the width.
            ConstraintWidget parent = widget.parent;
            
            if (parent != null)
            {
                int parentBehavior = parent.dimensionBehaviors[0];

                if (parentBehavior == 1 || parentBehavior == 4)
                {
                    WidgetRun.addTarget(start, parent.horizontalRun.start, widget.left.getMargin());
                    WidgetRun.addTarget(end, parent.horizontalRun.end, -widget.right.getMargin());
                    return;
                }
            }
        }

        // A measured, resolved width links the ends with fixed offsets and always returns from
        // this block; an unmeasured one falls through to the dependency wiring below.
        if (dimension.resolved && widget.measured)
        {
            if (widget.anchors[0].target != null && widget.anchors[1].target != null)
            {
                // Inside a horizontal chain only the margins are stored, start positive and end
                // negated; the nodes get no targets here.
                if (widget.isInHorizontalChain())
                {
                    start.margin = widget.anchors[0].getMargin();
                    end.margin = -widget.anchors[1].getMargin();
                }
                else
                {
                    // Outside a chain each end links to its anchor's target node when one exists,
                    // and both ends are marked delegating.
                    DependencyNode beginNode = WidgetRun.getTarget(widget.anchors[0]);

                    if (beginNode != null) WidgetRun.addTarget(start, beginNode, widget.anchors[0].getMargin());
                    DependencyNode endNode = WidgetRun.getTarget(widget.anchors[1]);

                    if (endNode != null) WidgetRun.addTarget(end, endNode, -widget.anchors[1].getMargin());
                    start.delegating = true; end.delegating = true;
                }

                return;
            }
            else if (widget.anchors[0].target != null)
            {
                DependencyNode beginNode = WidgetRun.getTarget(widget.anchors[0]);

                if (beginNode != null)
                {
                    // The free end is tied to the anchored start with offset dimension.value; the
                    // end-only case below mirrors this with -dimension.value.
                    WidgetRun.addTarget(start, beginNode, widget.anchors[0].getMargin());
                    WidgetRun.addTarget(end, start, dimension.value);
                }

                return;
            }
            else if (widget.anchors[1].target != null)
            {
                DependencyNode endNode = WidgetRun.getTarget(widget.anchors[1]);

                if (endNode != null)
                {
                    WidgetRun.addTarget(end, endNode, -widget.anchors[1].getMargin());
                    WidgetRun.addTarget(start, end, -dimension.value);
                }

                return;
            }
            else if (!(widget instanceof BarrierParams))
            {
                // A widget with no anchors that is not a BarrierParams is tied to the parent's
                // start at its own x, provided anchor 7 has no target; otherwise nothing is
                // linked.
                if (widget.parent != null && widget.getAnchor(7).target == null)
                {
                    WidgetRun.addTarget(start, widget.parent.horizontalRun.start, widget.getX());
                    WidgetRun.addTarget(end, start, dimension.value);
                    return;
                }
            }

            return;
        }

        // Wiring for behavior 3 when the width is unresolved or unmeasured: the dimension node is
        // linked to other runs' nodes so update() can compute it later.
        if (dimensionBehavior == 3)
        {
            if (widget.matchDefaultWidth == 2)
            {
                ConstraintWidget parent = widget.parent;

                if (parent != null)
                {
                    // For matchDefaultWidth 2 the dimension node targets the parent's vertical
                    // dimension node, is marked delegating, and lists start and end among its
                    // dependencies.
                    DependencyNode target = parent.verticalRun.dimension;
                    dimension.targets.add(target);
                    target.dependencies.add(dimension);
                    dimension.delegating = true;
                    dimension.dependencies.add(start);
                    dimension.dependencies.add(end);
                }
            }
            else if (widget.matchDefaultWidth == 3)
            {
                // When both match defaults are 3, this run is set as updateDelegate on both runs'
                // start and end nodes and on its own dimension node.
                if (widget.matchDefaultHeight == 3)
                {
                    start.updateDelegate = this;
                    end.updateDelegate = this;
                    WidgetRun verticalRun = widget.verticalRun;
                    verticalRun.start.updateDelegate = this;
                    verticalRun.end.updateDelegate = this;
                    dimension.updateDelegate = this;

                    // In a vertical chain the width node targets the vertical dimension, start and
                    // end nodes; in a horizontal chain the vertical dimension targets this width
                    // and is listed among its dependencies; otherwise only the vertical
                    // dimension's target is added.
                    if (widget.isInVerticalChain())
                    {
                        dimension.targets.add(widget.verticalRun.dimension);
                        widget.verticalRun.dimension.dependencies.add(dimension);
                        widget.verticalRun.dimension.updateDelegate = this;
                        dimension.targets.add(widget.verticalRun.start);
                        dimension.targets.add(widget.verticalRun.end);
                        widget.verticalRun.start.dependencies.add(dimension);
                        widget.verticalRun.end.dependencies.add(dimension);
                    }
                    else if (widget.isInHorizontalChain())
                    {
                        widget.verticalRun.dimension.targets.add(dimension);
                        dimension.dependencies.add(widget.verticalRun.dimension);
                    }
                    else widget.verticalRun.dimension.targets.add(dimension);
                }
                else
                {
                    // For other height defaults the width node targets the vertical dimension and
                    // is a dependency of the vertical start and end, while this run's start and
                    // end in turn target the width node.
                    DependencyNode target = widget.verticalRun.dimension;
                    dimension.targets.add(target);
                    target.dependencies.add(dimension);
                    widget.verticalRun.start.dependencies.add(dimension);
                    widget.verticalRun.end.dependencies.add(dimension);
                    dimension.delegating = true;
                    dimension.dependencies.add(start);
                    dimension.dependencies.add(end);
                    start.targets.add(dimension);
                    end.targets.add(dimension);
                }
            }
        }

        // Anchor wiring for an unresolved or unmeasured width: with both anchors and no chain,
        // this run registers with both target nodes and sets runType 4 instead of linking nodes
        // directly.
        if (widget.anchors[0].target != null && widget.anchors[1].target != null)
        {
            // Chain members only record margins, as in the measured case above.
            if (widget.isInHorizontalChain())
            {
                start.margin = widget.anchors[0].getMargin();
                end.margin = -widget.anchors[1].getMargin();
                return;
            }

            DependencyNode targetNode1 = WidgetRun.getTarget(widget.anchors[0]);
            DependencyNode targetNode2 = WidgetRun.getTarget(widget.anchors[1]);

            if (targetNode1 != null) targetNode1.addDependency(this);
            if (targetNode2 != null) targetNode2.addDependency(this);
            runType = 4;
        }
        else if (widget.anchors[0].target != null)
        {
            DependencyNode targetNode = WidgetRun.getTarget(widget.anchors[0]);

            if (targetNode != null)
            {
                WidgetRun.addTarget(start, targetNode, widget.anchors[0].getMargin());
                // The free end is tied to the anchored one through the dimension node, with 1 here
                // and -1 in the end-anchored case.
                addDimensionTarget(end, start, 1, dimension);
            }
        }
        else if (widget.anchors[1].target != null)
        {
            DependencyNode targetNode = WidgetRun.getTarget(widget.anchors[1]);

            if (targetNode != null)
            {
                WidgetRun.addTarget(end, targetNode, -widget.anchors[1].getMargin());
                addDimensionTarget(start, end, -1, dimension);
            }
        }
        else if (!(widget instanceof BarrierParams))
        {
            // Unanchored non-barrier widgets start at the parent's start offset by getX(); unlike
            // the measured case there is no anchor-7 check.
            ConstraintWidget parent = widget.parent;

            if (parent != null)
            {
                WidgetRun.addTarget(start, parent.horizontalRun.start, widget.getX());
                addDimensionTarget(end, start, 1, dimension);
            }
        }
    }
}
