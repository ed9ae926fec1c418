/*
 * Each update first lets an attached ViewBinder bind the node, then re-evaluates every property
 * that has an expression against the parent's properties and resolution, storing value and bounds,
 * and only then calls onUpdate. draw records the flags as depth and paints the background before
 * onDraw when clipping is on. hitTest walks children in reverse order so later children take
 * precedence, then falls back to the node's own touch target.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A scene graph node with a position, size, properties held in
 * {@link Attributes}, and optional touch handling. Subclasses supply
 * the actual rendering through {@link #onUpdate} and {@link #onDraw}.
 */
public abstract class Node {
    public final ObjectList children;
    public Node parent;
    public int depth;
    public final Attributes properties;
    public boolean clipEnabled;
    public ViewBinder scene;
    public final Vector4 backgroundColor;

    public float positionX, positionY;
    public final Vector4 size;

    public Node() {
        children = new ObjectList();
        properties = new Attributes(13);
        clipEnabled = false;
        // Opaque black by default, painted only when clipEnabled is set.
        backgroundColor = new Vector4(0f, 0f, 0f, 1f);
        size = new Vector4();
    }

    public final void clearChildren() {
        children.clear();
    }

    public final void update(SpriteBatch batch, Attributes parentProperties, float resolutionX, float resolutionY) {
        if (scene != null) {
            scene.bindView(this, parentProperties);
        }

        // Every entry is cast to ExpressionBinding; an entry of another type throws
        // ClassCastException.
        ArrayList entries = ((ObjectList) properties.entries).items;
        for (int i = 0; i < entries.size(); i++) {
            final ExpressionBinding prop = (ExpressionBinding) entries.get(i);
            // Properties without an expression keep whatever value was set directly.
            if (prop.expression != null) {
                prop.value = prop.expression.evaluate(parentProperties, resolutionX, resolutionY);
                prop.lower = prop.expression.minimum(parentProperties);
                prop.upper = prop.expression.maximum(parentProperties);
            }
        }

        // Runs last so subclasses see the freshly evaluated values.
        onUpdate(batch, parentProperties, resolutionX, resolutionY);
    }


    public final void draw(SpriteBatch batch, Attributes parentProperties, Matrix4 matrix, float resolutionX, int flags) {
        // depth holds the raw flags passed by the caller.
        this.depth = flags;

        if (this.clipEnabled) {
            matrix.applyBackground(this.size, this.backgroundColor);
        }

        onDraw(batch, parentProperties, matrix, resolutionX, flags);
    }

    public final boolean hasProperty(String s) {
        // True only for a non-null entry, so a key mapped to null counts as absent.
        return ((FontStore) this.properties.store).values.get(s) != null;
    }

    public final Node getFirstChild() {
        return this.children.items.size() > 0 ? (Node) this.children.items.get(0) : null;
    }

    public final Node getChild(int i) {
        // No bounds check here; an index outside 0 to count-1 throws from the list.
        return (Node) this.children.items.get(i);
    }

    public final int getChildCount() {
        return this.children.items.size();
    }

    /**
     * With no target, hitTest can only return a child's result.
     */
    public TouchListener getTouchTarget() {
        return null;
    }

    public final TouchListener hitTest(UiRenderer v, int flags, float x, float y, TouchListener self) {
        // children are tested from the last one to the first
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // The same self is passed down, so that listener is skipped at every level.
            final TouchListener result = getChild(i).hitTest(v, flags, x, y, self);
            if (result != null) {
                return result;
            }
        }

        // The own target is tried only after all children miss; it must differ from self, accept
        // the flags and contain the point.
        if (getTouchTarget() != null && getTouchTarget() != self &&
                getTouchTarget().accepts(flags) && getTouchTarget().contains(v, x, y)) {
            return getTouchTarget();
        }

        return null;
    }

    public abstract void onUpdate(SpriteBatch batch, Attributes properties, float resolutionX, float resolutionY);

    public abstract void onDraw(SpriteBatch batch, Attributes properties, Matrix4 matrix, float resolutionX, int flags);

    public final void setBooleanProperty(String key, boolean value) {
        this.properties.setBoolean(key, value);
    }

    public final void setFloatProperty(String key, float value) {
        this.properties.setFloat(key, value);
    }

    public final void setStringProperty(String key, String value) {
        this.properties.setString(key, value);
    }
}
