/*
 * Scrollable vertical list that stacks its children with a fixed margin, scrolls using a damped
 * spring simulation, and turns touches into select, click and toggle events whose names come from
 * its properties. onUpdate measures the children, and on its first run sets the start position and
 * the interaction flags. onDraw records the on-screen origin that the touch handlers use for hit
 * tests, then draws each child at its scrolled offset. The touch handlers set dragging, swiping
 * and settled, which tick reads to advance the simulation or stop it.
 */
package unnamed;

public final class SelectableListNode extends Node implements TouchListener, Animation3 {

    /**
     * True once the simulation has come to rest. tick does nothing until a touch or the first
     * update clears it.
     */
    public boolean settled;
    public float velocity;

    // view translation
    public Matrix4 translation;
    public Matrix4 tempTranslation;

    // position
    public float scrollPosition;
    public float contentHeight;
    public float itemSpacing;

    public String onSelectEvent;
    public String onClickEvent;
    public String onToggleEvent;

    // list and touch behavior
    public boolean canSwipeUp;
    public boolean canClick;
    public boolean canToggle;

    // interaction area
    public HitArea touchArea;
    public float touchStartY;
    public float scrollStart;
    public float lastTouchY;
    /**
     * tapThreshold and scrollOffset hold the screen x and y of the node origin. onDraw records
     * them and the touch hit tests use them.
     */
    public float tapThreshold;
    public float scrollOffset;

    // touch interactions
    public int selectedIndex;
    public boolean swiping;
    public boolean dragging;

    public int currentIndex;
    public boolean initialized;

    public Vector4 tempColor;

    public Vector4 origin;

    @Override public boolean isIndexDrawn(int c) {
        return currentIndex==c;
    }

    @Override public boolean onTouchDown(UiRenderer view, float x, float y) {
        if (touchArea.contains(x, y)) {
            touchStartY = y;
            scrollStart = scrollPosition;
        } else {
            return false;
        }
        // get item from y-pos
        selectedIndex = -1;
        float vy = 0;
        for (int i = 0; i<getChildCount(); i++) {
            Node c = getChild(i);
            if (touchStartY - scrollStart > vy + scrollOffset && touchStartY - scrollStart < vy + scrollOffset + c.positionY) {
                selectedIndex = i;
                return true;
            }
            vy += c.positionY + itemSpacing;
        }
        return true;
    }

    @Override public void tick(int gl, float delta) {
        if (settled) {
            return;
        }
        boolean DRAGGING = dragging;
        float overpull;
        if (DRAGGING) {
            // Overpull is how far the scroll has drifted from where the finger's drag places it.
            // Example: a drag from y 100 to 150 with scrollStart and scrollPosition 0 gives -50,
            // so the force below is positive and pulls the scroll toward +50.
            overpull = scrollPosition - scrollStart + -(lastTouchY-touchStartY);
        } else {
            overpull = 0.0f;
        }
        // Damping is five times stronger while dragging, so the list follows the finger closely
        // and coasts after release.
        float inertia = DRAGGING?0.0000296f:0.00000592f;
        float centripedalForce = -0.00000000028f*overpull;
        float v0 = velocity;
        float drag = centripedalForce - inertia*v0;
        float sp = scrollPosition;
        // Past the top (positive scroll) a spring pulls back toward 0. The next line adds a
        // matching spring when the end of the content rises above the node's bottom edge.
        float tension = sp>0 ? -0.00000000018f*sp - v0*0.0000296f : 0f;
        float bottom = contentHeight + sp;
        float height = positionY;
        float resistance = drag + tension + (bottom<height ? (bottom-height)*-0.00000000018f - 0.0000296f*v0 : 0f);
        // Velocity is updated first, and the new velocity then moves the position.
        scrollPosition = (velocity = resistance*delta + v0)*delta + sp;
        // Both acceleration and velocity must be tiny before the list settles.
        if (Math.abs(resistance)<1.2935901e-10&&Math.abs(velocity)<0.0000001f) {
            settled = true;
            velocity = 0;
        }
    }

    @Override public boolean onTouchMove(UiRenderer view, float downX, float downY, float x, float y) {
        // Vertical travel of more than 60 from the down point marks a swipe. With canToggle, the
        // toggle event fires on every such move, not just once.
        if (Math.abs(y - downY)>60) {
            swiping = true;
            if (canToggle) {
                view.dispatchEvent(this, onToggleEvent, null);
            }
        }
        // A move left of the origin's screen x that is not a swipe selects the item hit on touch
        // down, unless that item sets isSelectable to false. It then clears the gesture flags and
        // returns false.
        if (canSwipeUp&&!swiping&&x<tapThreshold) {
            if (selectedIndex>=0) {
                if (!getChild(selectedIndex).hasProperty("isSelectable")||getChild(selectedIndex).properties.getBoolean("isSelectable")) {
                    view.dispatchEvent(this, onSelectEvent, getChild(selectedIndex).properties.getString("id"));
                }
                dragging = false;
                swiping = false;
                settled = false;
                return false;
            }
        }
        dragging = true;
        lastTouchY = y;
        settled = false;
        return true;
    }

    @Override public void onTouchUp(UiRenderer view, float x, float y) {
        if (!swiping) {
            dragging = false;
            settled = false;
            if ((canClick||canToggle)&&touchArea.contains(x, y)) {
                dragging = false;
                swiping = false;
                settled = false;
                // Click takes precedence over toggle when both are enabled, and only the first
                // item hit fires an event.
                float sp = scrollPosition + scrollOffset;
                selectedIndex = -1;
                float vy = 0;
                for (int i = 0; i<getChildCount(); i++) {
                    Node c = getChild(i);
                    // Tap hit test is offset by scroll and the on-screen origin, as in onTouchDown.
                    if (y - sp <= vy) {
                        vy += c.positionY + itemSpacing;
                    } else if (y - sp >= vy + c.positionY) {
                        vy += c.positionY + itemSpacing;
                    } else {
                        selectedIndex = i;
                        if (canClick) {
                            view.dispatchEvent(this, onClickEvent, c.properties.getString("id"));
                            break;
                        } else if (canToggle) {
                            view.dispatchEvent(this, onToggleEvent, c.properties.getString("id"));
                            break;
                        }
                        break;
                    }
                }
            }
        } else {
            // After a swipe, release only clears the gesture and the selection, leaving the spring
            // to bring the list to rest.
            dragging = false;
            swiping = false;
            settled = false;
            selectedIndex = -1;
        }
    }

    @Override public void onUpdate(SpriteBatch layout, EntityFactory cursor, float module, float position) {
        float width;
        float height;
        EntityFactory PROP = properties;
        onSelectEvent = PROP.getString("onSelect");
        onClickEvent = PROP.getString("onClick");
        onToggleEvent = PROP.getString("onToggle");
        height = PROP.getFloat("height");
        contentHeight = 0;
        itemSpacing = (int) PROP.getFloat("margin");
        width = 0;
        for (int i = 0; i<getChildCount(); i++) {
            Node c = getChild(i);
            c.update(layout, cursor, module, position);
            contentHeight += c.positionY;
            if (width<c.positionX) {
                width = c.positionX;
            }
        }
        // Spacing sits only between items, so n children add n - 1 margins.
        contentHeight += itemSpacing*(getChildCount()-1);
        positionX = width;
        positionY = height;
        // Runs once. Content taller than the node starts at the top and shorter content is
        // centered: height 300 and content 200 start at 50. The interaction flags are read only
        // here.
        if (!initialized) {
            initialized = true;
            velocity = 0.0f;
            if (contentHeight>height) {
                scrollPosition = 0f;
            } else {
                scrollPosition = height/2f-contentHeight/2f;
            }
            settled = false;
            canSwipeUp = PROP.getBoolean("canSwipeUp");
            canClick = PROP.getBoolean("canClick");
            canToggle = PROP.getBoolean("canToggle");
        }
    }

    @Override public void onDraw(SpriteBatch triangleBatch, EntityFactory cursor, Matrix4 body, float progress, int snapshot) {
        float yPos;
        Matrix4 model = this.translation;
        currentIndex = snapshot;
        // update the touch area
        touchArea.clipTo(body, positionX, positionY);
        // transform the origin to get the hit thresholds
        tempColor.set(0f, 0f, 0f, 1f);
        body.transform(origin, tempColor);
        float[] m = origin.values;
        tapThreshold = m[0];
        scrollOffset = m[1];
        triangleBatch.clipRect(body, 0f, positionX, positionY);
        yPos = 0f;
        for (int i = 0; i<getChildCount(); i++) {
            Node c = getChild(i);
            // Rounded so items draw on whole pixels; translate replaces the previous item's.
            model.translate(0f, Math.round(scrollPosition + yPos), 0f);
            tempTranslation.multiply(body, model);
            yPos += c.positionY + itemSpacing;
            c.draw(triangleBatch, cursor, tempTranslation, progress, snapshot);
        }
        triangleBatch.flush();
    }

    @Override public TouchListener getTouchTarget() { return this; }

}
