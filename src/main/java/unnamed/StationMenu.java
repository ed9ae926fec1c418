/*
 * A horizontal strip of items that scrolls with a spring and damper, plus one info bubble per
 * item. onUpdate updates the children and sums their widths and gaps into contentLength. It also
 * places each bubble over its item's center and resets the scroll when the width changes. onDraw
 * records the menu's origin and draw index, clips to its bounds, draws the children shifted by
 * scrollPosition, then draws the bubbles. The touch handlers set the drag state and selection, and
 * update moves scrollPosition toward its target. Although their names end in Y, dragStartY and
 * dragCurrentY hold x coordinates.
 */
package unnamed;

public final class StationMenu extends Node implements TouchListener, Animation3 {

    /**
     * Bubble i belongs to child i. onUpdate and the toggle logic both index the two lists in step.
     */
    public ObjectList bubbleItems;

    /**
     * Set from the index passed to onDraw; isSelected compares against it.
     */
    public int pressedIndex;
    public boolean canSwipeUp;
    public boolean canClick;
    public boolean canToggle;
    public boolean dragged;
    public boolean dragging;
    public Matrix4 itemMatrix;
    public Matrix4 transformMatrix;
    public Vector4 localPoint;
    public Vector4 touchPoint;
    public float contentLength;
    public float dragCurrentY;
    public float dragStartY;
    public HitArea hitArea;
    public int selectedIndex;
    public String onSelectAction;
    public String onClickAction;
    public float itemSpacing;
    public float lastContentSize;
    public float lastWidth;
    public boolean laidOut;
    /**
     * Acts as a settled flag: when true, update stops moving the strip. Touches and content size
     * changes set it back to false.
     */
    public boolean needsLayout;
    /**
     * The x offset of the first item from the menu's left edge, which may be negative.
     */
    public float scrollPosition;
    public float scrollStart;
    public float selectionY;
    public float selectionX;
    public float selectionWidth;
    public float sideMargin;
    /**
     * touchX and touchY are the menu's origin as transformed in the last onDraw, and hit tests
     * measure from them.
     */
    public float touchX;
    public float touchY;
    public float velocity;

    @Override
    public final TouchListener getTouchTarget() {
        return this;
    }

    @Override
    public final boolean isSelected(int index) {
        return pressedIndex == index;
    }

    @Override
    public final boolean handleTouchDown(UiRenderer context, float x, float y) {
        // Example: touchX 100, scroll -50, tap at x 260 gives 310. With widths of 80 and a gap of
        // 10, the items span 100–180, 190–270 and 280–360, so index 2 is chosen. Any tap inside
        // the hit area returns true, even when it misses every item.
        if (hitArea.contains(x, y)) {
            dragCurrentY = x;
            scrollStart = scrollPosition;
            selectedIndex = -1;
            float currentX = 0.0f;

            for (int i = 0; i < getChildCount(); ++i) {
                Node child = getChild(i);

                if (dragCurrentY - scrollStart > touchX + currentX && dragCurrentY - scrollStart < touchX + currentX + child.positionX) {
                    selectedIndex = i;
                    return true;
                }

                currentX += child.positionX + itemSpacing;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void update(int index, float delta) {
        // Integration runs only until the motion settles.
        if (!needsLayout) {
            // Spring-damped scrolling with soft limits at both ends
            float force = 0.0f;

            if (dragging) {
                float startY = dragStartY;
                // The spring pulls scrollPosition toward scrollStart + dragStartY − dragCurrentY.
                // Example: scrollStart 0, down at x 300 and last x 200 make the target -100.
                float offset = -(startY - dragCurrentY);
                force = scrollPosition - scrollStart + offset;
            }

            // Damping while dragging is five times the coasting value, since 2.96e-5 / 5.92e-6 =
            // 5.
            float dragFactor = dragging ? 2.9599998e-05f : 5.9199997e-06f;
            float dampingForce = -2.8e-10f * force - dragFactor * velocity;
            float maxEdgeForce = 0.0f;
            float currentPosition = scrollPosition;

            // Past the left edge, when scrollPosition is above 0, an extra spring pulls it back
            // toward sideMargin.
            if (currentPosition > 0.0f) {
                maxEdgeForce = -1.8e-10f * (currentPosition - sideMargin) - 2.96e-05f * velocity;
            }

            float contentEnd = currentPosition + contentLength;
            float endEdgeForce = 0.0f;

            // When the content ends short of the width, another spring pulls that end toward
            // positionX − sideMargin. With width 400 and margin 20, that is 380.
            if (contentEnd < positionX) {
                endEdgeForce = -1.8e-10f * (contentEnd - positionX + sideMargin) - 2.96e-05f * velocity;
            }

            float acceleration = dampingForce + maxEdgeForce + endEdgeForce;
            // Velocity is updated first and position then moves with the new velocity.
            velocity += acceleration * delta;
            float deltaPosition = velocity * delta;
            scrollPosition += deltaPosition;
            float absAccel = Math.abs(acceleration);
            float absVel = Math.abs(velocity);

            // Once both acceleration and velocity are below these thresholds, velocity is zeroed
            // and the strip is marked settled.
            if (absAccel < 1.2935901e-10) {
                if (absVel < 1.0e-07f) {
                    needsLayout = true;
                    velocity = 0.0f;
                }
            }
        }
    }

    @Override
    public final boolean handleTouchUp(UiRenderer context, float startX, float startY, float endX, float endY) {
        // Horizontal travel of more than 60 marks the gesture as a drag, so handleTouchMove will
        // not treat it as a tap.
        if (Math.abs(endX - startX) > 60.0f) {
            dragged = true;
        }

        // An upward swipe above the menu's origin, with an item chosen on touch down, selects that
        // item. It does so only if the item has no "enable" property or it is true. Either way the
        // state resets and false is returned.
        if (canSwipeUp) {
            if (endY < touchY && selectedIndex >= 0) {
                if (!getChild(selectedIndex).hasProperty("enable") || getChild(selectedIndex).properties.getBoolean("enable")) {
                    context.dispatchEvent(this, onSelectAction, getChild(selectedIndex).properties.getString("id"));
                    disableBubbleItems();
                    context.playSound("select");
                }

                dragging = false;
                dragged = false;
                needsLayout = false;
                return false;
            }
        }

        // Otherwise it starts a drag from endX and wakes the spring.
        dragging = true;
        dragStartY = endX;
        needsLayout = false;
        return true;
    }

    @Override
    public final void handleTouchMove(UiRenderer context, float mouseX, float mouseY) {
        ObjectList bubbleItems = this.bubbleItems;

        // With no drag recorded, this acts as a tap. It clears the drag flags and restarts the
        // spring.
        if (!dragged) {
            dragging = false;
            needsLayout = false;
            if ((canClick || canToggle) && hitArea.contains(mouseX, mouseY)) {
                dragging = false;
                dragged = false;
                needsLayout = false;
                float currentX = mouseX;
                float currentPos = scrollPosition;
                selectedIndex = -1;
                float offset = 0.0f;

                for (int i = 0; i < getChildCount(); ++i) {
                    Node child = getChild(i);

                    // Uses the same hit test as touch down.
                    if (currentX - currentPos > touchX + offset
                            && currentX - currentPos < touchX + offset + child.positionX) {
                        selectedIndex = i;
                        selectionX = currentPos + touchX + offset;
                        selectionY = touchY;
                        selectionWidth = child.positionX;

                        // canClick returns before the toggle code runs, so clicking wins when both
                        // flags are set.
                        if (canClick) {
                            context.dispatchEvent(this, onClickAction, child.properties.getString("id"));
                            return;
                        }

                        // The toggle disables every bubble and then flips the tapped one, so at
                        // most one stays enabled. Example: tapping item 2 while bubble 2 is
                        // enabled leaves all of them disabled. "pop" plays only when a bubble
                        // opens.
                        if (canToggle && bubbleItems.items.size() > 0) {
                            Node bubble = (Node) bubbleItems.items.get(selectedIndex);
                            boolean isEnabled = bubble.properties.getBoolean("enable");
                            disableBubbleItems();
                            bubble.setBooleanProperty("enable", !isEnabled);

                            if (!isEnabled) {
                                context.playSound("pop");
                            }
                        }

                        return;
                    }

                    offset += child.positionX + itemSpacing;
                }
            }
        } else {
            // A finished drag clears the selection and every flag.
            dragging = false;
            dragged = false;
            needsLayout = false;
            selectedIndex = -1;
        }
    }

    @Override
    public final void onUpdate(SpriteBatch batch, Attributes bindings, float mouseX, float mouseY) {
        ObjectList bubbleItems = this.bubbleItems;
        Attributes properties = this.properties;
        onSelectAction = properties.getString("onSelect");
        onClickAction = properties.getString("onClick");
        properties.getString("onToggle");
        float width = properties.getFloat("width");
        sideMargin = properties.getFloat("sideMargin");
        contentLength = 0.0f;
        // The margin is truncated to a whole number.
        itemSpacing = (int) properties.getFloat("margin");
        float maxHeight = 0.0f;

        for (int i = 0; i < getChildCount(); i++) {
            Node child = (Node) getChild(i);
            child.update(batch, bindings, mouseX, mouseY);
            contentLength += child.positionX;
            float childHeight = child.positionY;

            if (maxHeight < childHeight) {
                maxHeight = childHeight;
            }
        }

        // n items have n − 1 gaps. Example: three widths of 80 with margin 10 give 260. With no
        // children the result is −margin.
        contentLength += itemSpacing * (getChildCount() - 1);
        positionX = width;
        positionY = maxHeight;
        float offset = 0.0f;

        // getChild(i) is read for each bubble, so bubbles must not outnumber children.
        for (int i = 0; i < bubbleItems.items.size(); i++) {
            Node child = (Node) getChild(i);
            Node bubble = (Node) bubbleItems.items.get(i);
            float x = scrollPosition + offset;
            // Each bubble is centered over its item. Example: scroll 70, offset 90 and width 80
            // give x = round(200).
            bubble.setFloatProperty("x", Math.round(x + child.positionX / 2.0f));
            bubble.setFloatProperty("y", 0.0f);
            bubble.update(batch, bindings, mouseX, mouseY);
            offset += child.positionX + itemSpacing;
        }

        float currentWidth = positionX;

        // A width change forces the full re-layout below.
        if (currentWidth != lastWidth) {
            laidOut = false;
            lastWidth = currentWidth;
        }

        float contentSize = contentLength;

        // A content size change only restarts the spring; it does not re-layout.
        if (contentSize != lastContentSize) {
            lastContentSize = contentSize;
            needsLayout = false;
        }

        if (!laidOut) {
            laidOut = true;
            velocity = 0.0f;

            // Content wider than the strip starts at 0. Otherwise it is centered: width 400 and
            // content 260 give 70.
            if (contentSize > currentWidth) {
                scrollPosition = 0.0f;
            } else {
                scrollPosition = currentWidth / 2.0f - contentSize / 2.0f;
            }

            needsLayout = false;
            // The three flags are read only during a re-layout, not on every frame.
            canSwipeUp = properties.getBoolean("canSwipeUp");
            canClick = properties.getBoolean("canClick");
            canToggle = properties.getBoolean("canToggle");

            // Content that overflows with both margins starts at sideMargin, overriding the value
            // above.
            if (contentLength + sideMargin * 2.0f > positionX) {
                scrollPosition = sideMargin;
            }

            // With showLast, scroll becomes sideMargin − contentLength, for example 20 − 260 =
            // −240. The right edge spring then pulls the content's end toward the right margin.
            if (properties.getBoolean("showLast") && contentLength + sideMargin * 2.0f > positionX) {
                scrollPosition = sideMargin - contentLength;
            }
        }
    }

    @Override
    public final void onDraw(SpriteBatch batch, Attributes bindings, Matrix4 transform, float opacity, int index) {
        ObjectList bubbleItems = this.bubbleItems;
        Matrix4 stationMatrix = this.transformMatrix;
        pressedIndex = index;
        // The hit area and the touch origin are refreshed on every draw, so hit tests use the last
        // frame's placement.
        hitArea.apply(transform, positionX, positionY);
        this.touchPoint.set(0.0f, 0.0f, 0.0f, 1.0f);
        Vector4 localPointVec = this.localPoint;
        transform.transform(localPointVec, this.touchPoint);
        touchX = localPointVec.components[0];
        touchY = localPointVec.components[1];
        batch.clipRect(transform, 0.0f, positionX, positionY);
        float offset = 0.0f;

        for (int i = 0; i < getChildCount(); ++i) {
            Node child = getChild(i);
            // Children are bottom-aligned: each is offset by the strip height minus its own
            // height.
            float y = positionY - child.positionY;
            // The x offset is rounded so that items land on whole units.
            stationMatrix.translate(Math.round(scrollPosition + offset), y, 0.0f);
            itemMatrix.multiply(transform, stationMatrix);
            float itemWidth = child.positionX + itemSpacing;
            offset += itemWidth;
            child.draw(batch, bindings, itemMatrix, opacity, index);
        }

        // The batch is flushed after the clipped children. The bubbles are then drawn with the
        // parent transform at the x and y that onUpdate gave them.
        batch.flush();

        for (int i = 0; i < ((ObjectList) bubbleItems).items.size(); i++)
            ((Node) ((ObjectList) bubbleItems).items.get(i)).draw(batch, bindings, transform, opacity, index);
    }

    /**
     * Sets "enable" to false on every bubble.
     */
    public final void disableBubbleItems() {
        ObjectList bubbleItems = this.bubbleItems;

        for (int i = 0; i < bubbleItems.items.size(); i += 1) {
            Node bubble = (Node) bubbleItems.items.get(i);
            bubble.setBooleanProperty("enable", false);
        }
    }
}
