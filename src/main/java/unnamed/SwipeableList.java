/*
 * Horizontally scrolling row of child nodes with a spring-driven fling, tap-to-click or
 * tap-to-toggle, and dragging an item out of the row. onUpdate lays the children out left to right
 * and sizes the row. onDraw draws the visible children and records the origin and pointer id that
 * touch handling relies on. onDown, onDrag and onUp turn gestures into scroll, swipe or tap state,
 * and stepFling integrates scrollOffset. children2 is indexed like the children: entry i sits over
 * child i and holds an "enable" flag.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A horizontal scrollable container with swipe-up support.
 */
public final class SwipeableList extends Node implements TouchListener, Animation3 {

    public ChildList children2;

    public HitArea background;

    //absolute position
    public float originX, originY;

    // content data
    public float contentHeight = 0.0f;
    /**
     * Gap between neighbouring children, truncated to a whole number from the "margin" property.
     */
    public float itemSpacing = 0.0f;
    public float sideMargin = 0.0f;

    // scroll state
    public float scrollOffset = 0;
    public float velocity = 0.0f;
    /**
     * Holds the local x of the last onDown.
     */
    public float touchY;

    public boolean moved;
    /**
     * While true, stepFling does nothing. Each gesture clears it to restart the simulation.
     */
    public boolean settled = false;
    public boolean initialized = false;

    // gesture state
    public float touchOffsetX, touchOffsetY;
    public boolean dragging;
    public float dragStartY;
    public float scrollStart;

    // swipe-up state
    public boolean swiping = false;
    public float itemWidth, itemHeight;
    public float dragX, dragY;
    public int selectedIndex;
    public boolean canSwipeUp;
    public boolean canClick;
    public boolean canToggle;

    public String onClickEvent;

    public Matrix4 childTransform;

    public Vector4 tempVector;
    public Vector4 resultVector;

    /**
     * Copied from the depth argument of the last onDraw and compared in matchesPointer.
     */
    public int pointerId;

    public Matrix4 translation;

    @Override
    public boolean matchesPointer(int pointerId) {
        return this.pointerId == pointerId;
    }

    @Override
    public boolean onDown(UiRenderer context, float localX, float localY) {
        // Hit-testing uses originX from the previous onDraw.
        if (background.contains(localX, localY)) {
            touchY = localX;
            scrollStart = scrollOffset;
            selectedIndex = -1;
            swiping = false;

            int overlayCount = getChildCount();
            float xPos = 0;

            for (int i = 0; i < overlayCount; i++) {
                Node overlay = getChild(i);

                // A child matches when the touch x minus the offset falls strictly inside its
                // span. With originX 0, offset 10, spacing 8 and widths of 100, a touch at x 130
                // gives 120, which lies in child 1's span of 108 to 208.
                if (touchY - scrollStart > originX + xPos && touchY - scrollStart < originX + xPos + overlay.positionX) {
                    selectedIndex = i;
                    // The grab point is stored relative to the child's left edge and the row's
                    // origin, so the dragged item keeps its position under the finger.
                    touchOffsetX = localX - (xPos + originX + scrollOffset);
                    touchOffsetY = localY - originY;
                    itemWidth = overlay.positionX;
                    itemHeight = overlay.positionY;
                    break;
                }

                xPos += overlay.positionX + itemSpacing;
            }

            // Any touch inside the background is claimed, even one that lands in a gap between
            // children.
            return true;
        }

        return false;
    }

    @Override
    public void stepFling(int unusedDuration, float deltaTime) {
        if (settled) {
            return;
        }

        float displacement = 0;

        if (dragging) {
            float dragDistance = -(dragStartY - touchY);
            // displacement is the offset minus the finger target scrollStart + (currentX - downX).
            // With scrollStart 0, the finger moved 50 right and the offset at 20, it is -30, and
            // the spring below pushes it toward zero.
            displacement = scrollOffset - scrollStart + dragDistance;
        }

        float contentEnd = 0.0f;
        float viewportWidth = positionX;

        // spring-like fling deceleration
        float damping = dragging ? 2.9599998e-05F : 5.9199997e-06F;
        float acceleration = -2.8e-10F * displacement;
        acceleration -= damping * velocity;

        // pull back when scrolled past the start
        if (scrollOffset > contentEnd) {
            // Past the start edge, an extra spring with damping pulls the offset back toward
            // sideMargin; the next check does the same at the far edge, aiming to put the content
            // end at the width minus sideMargin.
            acceleration += (scrollOffset - sideMargin) * -1.8e-10F - velocity * 2.96e-05F;
        }

        float scrollEnd = contentHeight + scrollOffset;

        // pull back when scrolled past the end
        if (scrollEnd < viewportWidth) {
            acceleration += (scrollEnd - viewportWidth + sideMargin) * -1.8e-10F - 2.96e-05F * velocity;
        }

        // Velocity is updated before position, so the new velocity moves the offset in the same
        // step.
        velocity += acceleration * deltaTime;
        scrollOffset += velocity * deltaTime;

        // Once acceleration and velocity are both tiny, the row stops and stays still until a
        // gesture clears settled.
        if (Math.abs(acceleration) < 1.2935901e-10 && Math.abs(velocity) < 1e-07F) {
            velocity = 0.0f;
            settled = true;
        }
    }

    @Override
    public boolean onDrag(UiRenderer context, float startX, float startY, float currentX, float currentY) {
        // While swiping, the dragged item follows the finger minus the grab offset, and each
        // enabled overlay receives the item's current rectangle.
        if (swiping) {
            dragX = currentX - touchOffsetX;
            dragY = currentY - touchOffsetY;

            float dx = dragX;
            float dy = dragY;
            float dw = itemWidth;
            float dh = itemHeight;

            ArrayList overlays = context.overlays.items;

            for (int i = 0; i < overlays.size(); i++) {
                GlyphRenderer overlay = (GlyphRenderer) overlays.get(i);
                if (overlay.isEnabled(context.frameCount)) {
                    overlay.drawBackground(context.drawQueue, dx, dy, dw, dh);
                }
            }

            return true;
        }

        float dragDistance = Math.abs(currentX - startX);
        // More than 60 units of horizontal travel marks the gesture as moved, which stops onUp
        // from treating it as a tap.
        if (dragDistance > 60) {
            moved = true;
        }

        // Moving to a y below originY with a child under the finger starts a swipe, unless that
        // child has isSelectable set to false. Either way, this event does not scroll the row.
        if (canSwipeUp && currentY < originY && selectedIndex >= 0) {
            if (!getChild(selectedIndex).hasProperty("isSelectable") || getChild(selectedIndex).properties.getBoolean("isSelectable")) {
                swiping = true;
                dragX = currentX - touchOffsetX;
                dragY = currentY - touchOffsetY;
                disableChildren();
            }

            dragging = false;
            moved = false;
            settled = false;
            return true;
        }

        dragging = true;
        // Stores the current x; stepFling compares it with the down x to get the finger's travel.
        dragStartY = currentX;
        settled = false;
        return true;
    }

    @Override
    public void onUp(UiRenderer context, float localX, float localY) {

        if (swiping && selectedIndex >= 0) {
            // The dragged child's string property is handed to each enabled overlay together with
            // the drop rectangle.
            String predicate = getChild(selectedIndex).properties.getString2("");

            float nodeX = dragX;
            float nodeY = dragY;
            float nodeWidth = itemWidth;
            float nodeHeight = itemHeight;
            ArrayList overlays = context.overlays.items;
            for (int i = 0; i < overlays.size(); i++) {
                GlyphRenderer overlay = (GlyphRenderer) overlays.get(i);

                if (overlay.isEnabled(context.frameCount)) {
                    overlay.drawText(context, context.drawQueue, predicate, nodeX, nodeY, nodeWidth, nodeHeight);
                }
            }
        }

        selectedIndex = -1;
        swiping = false;

        if (moved) {
            dragging = false;
            moved = false;
            settled = false;
            return;
        }

        dragging = false;
        settled = false;

        // A tap does nothing unless clicking or toggling is enabled and the tap lands inside the
        // background.
        if (!canClick && !canToggle || !this.background.contains(localX, localY)) {
            return;
        }

        dragging = false;
        moved = false;
        settled = false;

        float x = scrollOffset;
        selectedIndex = -1;

        float xPos = 0;

        for (int i = 0; i < getChildCount(); i++) {
            Node node = getChild(i);

            if (localX - x > originX + xPos && localX - x < originX + xPos + node.positionX) {
                selectedIndex = i;

                // canClick takes priority: the tap dispatches onClickEvent with the tapped child's
                // string property and skips toggling.
                if (canClick) {
                    context.dispatchEvent(this, onClickEvent, node.properties.getString2(""));
                    break;
                }

                // Only emptiness is checked, so children2 must have an entry at the tapped index.
                if (canToggle && children2.items.size() > 0) {
                    Node toggle = (Node) children2.items.get(selectedIndex);

                    boolean enabled = toggle.properties.getBoolean("enable");
                    // The old flag is read before every entry is cleared. Tapping the enabled
                    // entry therefore leaves all entries off, and tapping another entry enables
                    // only that one.
                    disableChildren();
                    toggle.setBooleanProperty("enable", !enabled);

                    break;
                }

                break;
            }

            xPos += node.positionX + itemSpacing;
        }

    }

    @Override
    public void onUpdate(SpriteBatch context, Attributes state, float parentX, float parentY) {
        ChildList next = this.children2;

        Attributes attr = this.properties;
        onClickEvent = attr.getString2("onClick");
        attr.getString2("onToggle");

        float width = attr.getFloat("width");

        sideMargin = attr.getFloat("sideMargin");

        // contentHeight accumulates the children's positionX widths, and the row's height becomes
        // that of the tallest child.
        contentHeight = 0;
        float nextHeight = 0;
        itemSpacing = (int) attr.getFloat("margin");

        int sizeChildren = getChildCount();

        for (int i = 0; i < sizeChildren; i++) {
            Node node = getChild(i);
            node.update(context, state, parentX, parentY);

            this.contentHeight += node.positionX;

            if (nextHeight < node.positionY) {
                nextHeight = node.positionY;
            }
        }

        // Gaps are counted only between neighbours, n - 1 of them.
        this.contentHeight += itemSpacing * (getChildCount() - 1);

        positionX = width;
        positionY = nextHeight;

        float xPos = 0;

        int sizeNext = next.items.size();
        // Before it updates, each children2 entry is given, through setFloatProperty, the rounded
        // centre x of child i at the current scroll and then 0. children2 must not be longer than
        // the child list.
        for (int i = 0; i < sizeNext; i++) {
            Node node = getChild(i);
            Node sibling = (Node) next.items.get(i);

            sibling.setFloatProperty("", Math.round(xPos + this.scrollOffset + node.positionX / 2));
            sibling.setFloatProperty("", 0);
            sibling.update(context, state, parentX, parentY);

            xPos += node.positionX + itemSpacing;
        }

        // Runs only on the first update. The starting scroll position and the canSwipeUp, canClick
        // and canToggle flags are fixed here, so later property changes to them have no effect.
        if (!initialized) {
            initialized = true;
            velocity = 0;
            // If content fits in view -> center it; otherwise start from left
            if (contentHeight + sideMargin * 2 > positionX) {
                scrollOffset = sideMargin;
            } else {
                scrollOffset = positionX / 2f - contentHeight / 2;
            }
            this.settled = false;
            this.canSwipeUp = attr.getBoolean("canSwipeUp");
            this.canClick = attr.getBoolean("canClick");
            this.canToggle = attr.getBoolean("canToggle");
        }
    }

    // Render a horizontal list of overlay drawables with optional swiping indicator
    @Override
    public void onDraw(SpriteBatch context, Attributes state, Matrix4 transform, float parentAlpha, int depth) {
        ChildList drawables = this.children2;

        pointerId = depth;

        background.setBounds(transform, positionX, positionY);
        tempVector.set(0, 0, 0, 1);
        // Transforming the local origin gives the row's position in the coordinates that onDown
        // and onDrag compare touches against.
        transform.transform(resultVector, tempVector);
        originX = resultVector.values[0];
        originY = resultVector.values[1];

        float xPos = 0;
        int drawableCount = getChildCount();

        context.clipRect(transform, 0, positionX, positionY);
        for (int i = 0; i < drawableCount; i++) {
            Node drawable = getChild(i);

            final float offset = Math.round(scrollOffset + xPos);
            // Only children whose rounded left edge lies between minus their width and the row's
            // width are drawn. Each is bottom-aligned by shifting it down by positionY minus the
            // child's height.
            if (offset > -drawable.positionX && offset < positionX) {
                translation.setTranslation(offset, positionY - drawable.positionY, 0.0f);

                childTransform.setToProduct(transform, translation);

                // The dragged child is skipped here and drawn separately at its drag position.
                if (!swiping || selectedIndex != i) {
                    drawable.draw(context, state, childTransform, parentAlpha, depth);
                }
            }

            xPos += drawable.positionX + itemSpacing;
        }
        context.flush();

        if (swiping && selectedIndex >= 0) {
            int index = selectedIndex;
            Node drawable = getChild(index);

            childTransform.setTranslation(Math.round(dragX), Math.round(dragY), 0.0f);
            drawable.draw(context, state, childTransform, parentAlpha, depth);
        }

        // children2 entries are drawn with the row's transform under a far larger clip than the
        // row's own.
        context.clipRect(transform, -100000, positionX, 1000000);
        int sizeDrawables = drawables.items.size();
        for (int i = 0; i < sizeDrawables; i++) {
            Node node = (Node) drawables.items.get(i);
            node.draw(context, state, transform, parentAlpha, depth);
        }

        context.flush();
    }

    @Override
    public TouchListener getTouchTarget() {
        return this;
    }

    // disable all children
    public void disableChildren() {
        ChildList fragment = this.children2;

        for (int i = 0; i < fragment.items.size(); i++) {
            Node node = (Node) fragment.items.get(i);

            node.setBooleanProperty("enable", false);
        }
    }
}
